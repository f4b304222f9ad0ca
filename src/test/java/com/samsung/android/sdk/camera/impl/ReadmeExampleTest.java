/*
 * Runs, under Robolectric, the two flows the SDK offers. In the first, filters are listed from a
 * content provider seeded with rows and then created by name. In the second, a depth-of-field
 * processor is enabled by a system feature, configured, initialized, fed two images and closed.
 * SdkRulesTest reuses the static helpers yuvImage and addFilterRow.
 */
package com.samsung.android.sdk.camera.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import com.samsung.android.provider.filterprovider.FilterProvider;
import com.samsung.android.sdk.camera.filter.SCameraFilter;
import com.samsung.android.sdk.camera.filter.SCameraFilterInfo;
import com.samsung.android.sdk.camera.impl.filter.CameraFilterManagerImpl;
import com.samsung.android.sdk.camera.impl.internal.ProcessorImageUtil;
import com.samsung.android.sdk.camera.impl.processor.CameraProcessorManagerImpl;
import com.samsung.android.sdk.camera.processor.SCameraDepthOfFieldProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessorManager;
import com.samsung.android.sdk.camera.processor.SCameraProcessorParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The README's camera SDK example, as it is written there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {

    static Image yuvImage(int width, int height, int value) {
        // 320x240 gives 115200 bytes, exactly what createInstance's YUV layout reads, so the Y, U
        // and V planes are all filled with value.
        byte[] bytes = new byte[width * height * 3 / 2];
        Arrays.fill(bytes, (byte) value);
        return ProcessorImageUtil.createInstance(ByteBuffer.wrap(bytes), ImageFormat.YUV_420_888, width, height);
    }

    static void addFilterRow(Context context, String name, String fileName, String type, String packageName) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("filename", fileName);
        row.put("filter_type", type);
        row.put("package_name", packageName);
        // The insert goes through the content resolver, so the provider for AUTHORITY must be set
        // up first, as each test does before calling this helper.
        context.getContentResolver().insert(Uri.parse("content://" + FilterProvider.AUTHORITY + "/filters"), row);
    }

    @Test
    public void listAndCreateFilters() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority so that the inserts made by addFilterRow have
        // a provider to reach.
        Robolectric.setupContentProvider(FilterProvider.class, FilterProvider.AUTHORITY);
        addFilterRow(context, "Vivid", "com.example.filters/vivid.flt", "SINGLE", "com.example.filters");

        CameraFilterManagerImpl filterManager = new CameraFilterManagerImpl(context);
        List<SCameraFilterInfo> filters = filterManager.getAvailableFilters();
        // No Effect is listed first even though no row was inserted for it; the inserted Vivid
        // follows.
        assertEquals("No Effect", filters.get(0).getName());
        assertEquals("Vivid", filters.get(1).getName());
        assertEquals("external://com.example.filters,vivid.flt",
                ((CameraFilterManagerImpl.FilterInfoImpl) filters.get(1)).getFilterIdentifier());

        SCameraFilter vivid = filterManager.createFilter("com.example.filters", "Vivid");
        assertEquals("Vivid", vivid.getFilterInfo().getName());
    }

    @Test
    public void runDepthOfFieldProcessor() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Without this feature the manager lists no processor types, as SdkRulesTest checks; the
        // feature name is the name of PROCESSOR_TYPE_DEPTH_OF_FIELD.
        shadowOf(context.getPackageManager()).setSystemFeature("com.samsung.android.sdk.camera.processor.dof", true);

        CameraProcessorManagerImpl processorManager = new CameraProcessorManagerImpl(context);
        assertEquals(Arrays.asList(SCameraProcessorManager.PROCESSOR_TYPE_DEPTH_OF_FIELD),
                processorManager.getAvailableProcessorTypeList());
        assertTrue(processorManager.isProcessorAvailable(SCameraProcessorManager.PROCESSOR_TYPE_DEPTH_OF_FIELD));

        SCameraDepthOfFieldProcessor processor =
                processorManager.createProcessor(SCameraProcessorManager.PROCESSOR_TYPE_DEPTH_OF_FIELD);
        // getParameters gives a copy, so the new size takes effect only when the copy is passed
        // back through setParameters, which happens here before initialize.
        SCameraProcessorParameter parameters = processor.getParameters();
        parameters.set(SCameraProcessor.STILL_SIZE, new Size(320, 240));
        processor.setParameters(parameters);
        processor.initialize();

        // Callbacks run on their own looper thread so the test thread can block on the latch
        // without stopping delivery.
        HandlerThread callbackThread = new HandlerThread("callback");
        callbackThread.start();
        final Image[] result = new Image[1];
        final CountDownLatch done = new CountDownLatch(1);
        processor.setEventCallback(new SCameraDepthOfFieldProcessor.EventCallback() {
            @Override
            public void onProcessCompleted(Image image, int info) {
                result[0] = image;
                done.countDown();
            }

            @Override
            public void onError(int code) {
                // Counting down on error as well lets await return at once; the null result then
                // fails assertNotNull rather than timing out.
                done.countDown();
            }
        }, new Handler(callbackThread.getLooper()));
        processor.requestMultiProcess(Arrays.asList(yuvImage(320, 240, 10), yuvImage(320, 240, 30)));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        processor.close();
        // quitSafely lets messages already queued run before the looper stops.
        callbackThread.quitSafely();

        assertNotNull(result[0]);
        assertEquals(320, result[0].getWidth());
        assertEquals(ImageFormat.YUV_420_888, result[0].getFormat());
        // The expected first luma byte is 20, midway between the inputs' values of 10 and 30.
        assertEquals(20, result[0].getPlanes()[0].getBuffer().get(0));
    }
}
