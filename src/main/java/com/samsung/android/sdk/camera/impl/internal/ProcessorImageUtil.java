/*
 * Builds Image objects over an existing buffer without copying it. createInstance picks the plane
 * layout from the format, slice carves each plane out of the shared content, and BufferImage and
 * BufferPlane return the values they were given. The planes share the caller's bytes, so later
 * writes to the source buffer show through the image.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Makes an {@link Image} over a buffer of planes laid one after another, as
 * {@link ByteBufferHelper} writes them.
 */
public final class ProcessorImageUtil {

    private ProcessorImageUtil() {
    }

    /**
     * YUV_420_888 is read as a full Y plane followed by quarter-size U and V planes; any other
     * format is one plane.
     */
    public static Image createInstance(ByteBuffer data, int format, int width, int height) {
        Image.Plane[] planes;
        if (format == ImageFormat.YUV_420_888) {
            // For 320x240, Y takes 76800 bytes at offset 0, U takes 19200 at 76800 and V takes
            // 19200 at 96000. The layout ends at 115200, which is 320*240*3/2, and the chroma rows
            // are 160 bytes wide.
            int lumaSize = width * height;
            int chromaSize = lumaSize / 4;
            planes = new Image.Plane[]{
                    new BufferPlane(slice(data, 0, lumaSize), width, 1),
                    new BufferPlane(slice(data, lumaSize, chromaSize), width / 2, 1),
                    new BufferPlane(slice(data, lumaSize + chromaSize, chromaSize), width / 2, 1)
            };
        } else {
            // Bits per pixel are rounded down to whole bytes: NV21 at 12 bits gives a stride of 1.
            // A format for which getBitsPerPixel is negative gives a stride of 0, which makes the
            // row stride 0 as well.
            int pixelStride = Math.max(ImageFormat.getBitsPerPixel(format), 0) / 8;
            // The single plane covers all of data from its current position, and duplicate leaves
            // the caller's position and limit untouched.
            planes = new Image.Plane[]{ new BufferPlane(data.duplicate(), width * pixelStride, pixelStride) };
        }
        return new BufferImage(format, width, height, planes);
    }

    private static ByteBuffer slice(ByteBuffer data, int offset, int length) {
        ByteBuffer buffer = data.duplicate();
        // Offsets count from the source's current position, not from zero. A buffer shorter than
        // the layout needs makes position or limit throw IllegalArgumentException, because neither
        // may pass the duplicate's limit or capacity.
        buffer.position(data.position() + offset);
        buffer.limit(data.position() + offset + length);
        // slice makes index 0 the plane's first byte while still sharing content with data.
        return buffer.slice();
    }

    private static final class BufferImage extends Image {
        private final int mFormat;
        private final int mWidth;
        private final int mHeight;
        /**
         * Set once, from System.nanoTime, when the image is built.
         */
        private final long mTimestamp = System.nanoTime();
        private final Plane[] mPlanes;

        BufferImage(int format, int width, int height, Plane[] planes) {
            mFormat = format;
            mWidth = width;
            mHeight = height;
            mPlanes = planes;
            // Marks the image usable; close clears the flag, so a later getPlanes fails its
            // validity check.
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return mFormat;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public long getTimestamp() {
            return mTimestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            throwISEIfImageIsInvalid();
            return mPlanes;
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }

    private static final class BufferPlane extends Image.Plane {
        private final ByteBuffer mBuffer;
        private final int mRowStride;
        private final int mPixelStride;

        BufferPlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            mBuffer = buffer;
            mRowStride = rowStride;
            mPixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return mRowStride;
        }

        @Override
        public int getPixelStride() {
            return mPixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return mBuffer;
        }
    }
}
