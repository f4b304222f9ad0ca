/*
 * Keeps a single direct buffer that grows to fit the largest image seen and is refilled on every
 * call, so a caller must finish with one result before asking for the next.
 */
package com.samsung.android.sdk.camera.impl.internal;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Puts an image's planes one after another into one buffer, which is reused for the next image;
 * {@link ProcessorImageUtil#createInstance} splits such a buffer back into planes.
 */
public class ByteBufferHelper {
    private ByteBuffer mBuffer;

    /**
     * The returned buffer is overwritten by the next call.
     */
    public ByteBuffer getByteBuffer(Image image) {
        Image.Plane[] planes = image.getPlanes();
        int length = 0;
        for (Image.Plane plane : planes) {
            length += plane.getBuffer().remaining();
        }
        // The buffer is reallocated only when it is too small: after a 115200-byte 320x240 YUV
        // image, a smaller image reuses it, and flip then sets the limit to the smaller image's
        // own length.
        if (mBuffer == null || mBuffer.capacity() < length) {
            mBuffer = ByteBuffer.allocateDirect(length);
        }
        mBuffer.clear();
        for (Image.Plane plane : planes) {
            // duplicate lets put read each plane without moving that plane's own position, so the
            // image stays readable afterwards.
            mBuffer.put(plane.getBuffer().duplicate());
        }
        mBuffer.flip();
        return mBuffer;
    }
}
