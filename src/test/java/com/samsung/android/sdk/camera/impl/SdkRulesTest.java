/*
 * Covers the failure and boundary rules of the processor and filter managers under Robolectric.
 * These are: the missing device feature, parameter keys and the default size, state and input
 * checks, a processing failure reported through onError, and a queued event dropped when the
 * callback is cleared. The filter rules are list filtering by type and package and parameter
 * ranges. Helpers build a feature-enabled processor manager, an initialized processor of a given
 * input format, and a filter manager over a seeded provider, and each test makes its own objects
 * through them.
 */
package com.samsung.android.sdk.camera.impl;

import static com.samsung.android.sdk.camera.impl.ReadmeExampleTest.addFilterRow;
import static com.samsung.android.sdk.camera.impl.ReadmeExampleTest.yuvImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;

import com.samsung.android.provider.filterprovider.FilterProvider;
import com.samsung.android.sdk.camera.filter.SCameraFilter;
import com.samsung.android.sdk.camera.filter.SCameraFilterInfo;
import com.samsung.android.sdk.camera.impl.filter.CameraFilterManagerImpl;
import com.samsung.android.sdk.camera.impl.internal.NativeProcessorParameters;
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

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules and error paths of the processors and filters.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * A short alias for the single processor type, used both as the createProcessor handle and,
     * through its name, as the feature to enable.
     */
    private static final SCameraProcessorManager.ProcessorType<SCameraDepthOfFieldProcessor> DOF =
            SCameraProcessorManager.PROCESSOR_TYPE_DEPTH_OF_FIELD;

    private final Context context = RuntimeEnvironment.getApplication();

    private CameraProcessorManagerImpl processorManager() {
        // The feature is set before the manager is built, the same order ReadmeExampleTest uses.
        shadowOf(context.getPackageManager()).setSystemFeature(DOF.getName(), true);
        return new CameraProcessorManagerImpl(context);
    }

    @Test
    public void processorNeedsTheDeviceFeature() {
        // Built directly, without the helper, so the manager sees an application with no
        // depth-of-field feature.
        CameraProcessorManagerImpl manager = new CameraProcessorManagerImpl(context);
        assertTrue(manager.getAvailableProcessorTypeList().isEmpty());
        assertFalse(manager.isProcessorAvailable(DOF));
        assertNull(manager.createProcessor(DOF));
        // A null type answers false rather than throwing, even when the feature is present.
        assertFalse(processorManager().isProcessorAvailable(null));
    }

    private static Size[] supportedSizes(SCameraProcessor processor) {
        try {
            // Reads the protected mSupportedSizes of the SCameraProcessor base by reflection,
            // because this test is outside the package and class hierarchy that could reach it.
            Field field = SCameraProcessor.class.getDeclaredField("mSupportedSizes");
            field.setAccessible(true);
            return (Size[]) field.get(processor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void processorRejectsWrongStateAndInput() {
        CameraProcessorManagerImpl manager = processorManager();
        SCameraDepthOfFieldProcessor processor = manager.createProcessor(DOF);
        // The largest supported size by area comes first and is the default.
        assertEquals(new Size(5312, 2988), processor.getParameters().get(SCameraProcessor.STILL_SIZE));
        // Full HD and the square size of the same area are both offered.
        List<Size> supported = Arrays.asList(supportedSizes(processor));
        // Both sizes are expected even though they share the area 2073600, which the width
        // tie-break of SizeAreaComparator tells apart.
        assertTrue(supported.contains(new Size(1920, 1080)));
        assertTrue(supported.contains(new Size(1440, 1440)));
        // STILL_SIZE_LIST is declared on NativeProcessorParameters rather than as a public static
        // key of the processor class, so a processor's parameters do not accept it.
        assertThrows(IllegalArgumentException.class,
                () -> processor.getParameters().get(NativeProcessorParameters.STILL_SIZE_LIST));
        // Valid images still fail here, because the processor has not been initialized.
        assertThrows(IllegalStateException.class,
                () -> processor.requestMultiProcess(Arrays.asList(yuvImage(320, 240, 0), yuvImage(320, 240, 0))));

        SCameraProcessorParameter parameters = processor.getParameters();
        parameters.set(SCameraProcessor.STILL_SIZE, new Size(320, 240));
        processor.setParameters(parameters);
        processor.initialize();
        // A second initialize without a deinitialize in between is refused by the not-initialized
        // check.
        assertThrows(IllegalStateException.class, processor::initialize);
        Image good = yuvImage(320, 240, 0);
        // The format is right but the size is not: 640x480 against the set 320x240.
        Image wrongSize = yuvImage(640, 480, 0);
        // The size is right but the format is JPEG; 16 bytes are enough because the non-YUV layout
        // is one plane with no slicing.
        Image wrongFormat = ProcessorImageUtil.createInstance(ByteBuffer.allocate(16), ImageFormat.JPEG, 320, 240);
        assertThrows(IllegalArgumentException.class, () -> processor.requestMultiProcess(Arrays.asList(good, wrongSize)));
        assertThrows(IllegalArgumentException.class, () -> processor.requestMultiProcess(Arrays.asList(good, wrongFormat)));
        // One image and three images are both refused while two are accepted elsewhere, so the
        // allowed count includes 2 but neither 1 nor 3.
        assertThrows(IllegalArgumentException.class, () -> processor.requestMultiProcess(Collections.singletonList(good)));
        assertThrows(IllegalArgumentException.class, () -> processor.requestMultiProcess(Arrays.asList(good, good, good)));

        // Creating another processor closes this one.
        assertNotNull(manager.createProcessor(DOF));
        // The first processor now fails the closed check, which throws IllegalStateException.
        assertThrows(IllegalStateException.class, processor::getParameters);
    }

    /**
     * Sets both the size and the input format on the copy, writes the copy back, then initializes,
     * in the same order ReadmeExampleTest uses.
     */
    private SCameraDepthOfFieldProcessor initializedProcessor(int inputFormat) {
        SCameraDepthOfFieldProcessor processor = processorManager().createProcessor(DOF);
        SCameraProcessorParameter parameters = processor.getParameters();
        parameters.set(SCameraProcessor.STILL_SIZE, new Size(320, 240));
        parameters.set(SCameraProcessor.STILL_INPUT_FORMAT, inputFormat);
        processor.setParameters(parameters);
        processor.initialize();
        return processor;
    }

    @Test
    public void nativeErrorReachesOnError() throws InterruptedException {
        SCameraDepthOfFieldProcessor processor = initializedProcessor(ImageFormat.NV21);
        HandlerThread callbackThread = new HandlerThread("callback");
        callbackThread.start();
        final CountDownLatch error = new CountDownLatch(1);
        processor.setEventCallback(new SCameraDepthOfFieldProcessor.EventCallback() {
            @Override
            public void onProcessCompleted(Image image, int info) {
            }

            @Override
            public void onError(int code) {
                error.countDown();
            }
        }, new Handler(callbackThread.getLooper()));
        // Of the set size and format, but its buffer is too short for that size.
        Image shortFrame = ProcessorImageUtil.createInstance(ByteBuffer.allocate(64), ImageFormat.NV21, 320, 240);
        // NV21 at 320x240 needs 115200 bytes at 12 bits per pixel. The 64-byte frame still passes
        // the checks on declared size, format and count, so only the processing itself can fail.
        processor.requestMultiProcess(Arrays.asList(shortFrame, shortFrame));
        // Only onError releases this latch, so a completed result would let await time out and the
        // test would fail.
        assertTrue(error.await(10, TimeUnit.SECONDS));
        processor.close();
        callbackThread.quitSafely();
    }

    @Test
    public void clearingTheCallbackDropsAQueuedEvent() throws InterruptedException {
        SCameraDepthOfFieldProcessor processor = initializedProcessor(ImageFormat.YUV_420_888);
        HandlerThread callbackThread = new HandlerThread("callback");
        callbackThread.start();
        // Shares the callback thread's looper, so work posted here and the processor's events pass
        // through one queue in order.
        Handler plain = new Handler(callbackThread.getLooper());
        final CountDownLatch release = new CountDownLatch(1);
        // Blocks the callback thread until release, so the processor's event stays queued instead
        // of being handled.
        plain.post(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        final CountDownLatch posted = new CountDownLatch(1);
        final int[] delivered = new int[1];
        processor.setEventCallback(new SCameraDepthOfFieldProcessor.EventCallback() {
            @Override
            public void onProcessCompleted(Image image, int info) {
                delivered[0]++;
            }

            @Override
            public void onError(int code) {
                delivered[0]++;
            }
        }, new Handler(callbackThread.getLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.countDown();
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        processor.requestMultiProcess(Arrays.asList(yuvImage(320, 240, 10), yuvImage(320, 240, 30)));
        assertTrue(posted.await(10, TimeUnit.SECONDS));
        // The callback is cleared while the event waits behind the blocked runnable; with a null
        // callback, checkHandler returns the null handler without needing a looper.
        processor.setEventCallback(null, null);
        release.countDown();

        // The callback thread lives on to run later work, and the event is not delivered.
        final CountDownLatch after = new CountDownLatch(1);
        // Posted after release on the same looper, so it runs only after the queued event has been
        // handled or dropped.
        plain.post(after::countDown);
        assertTrue(after.await(10, TimeUnit.SECONDS));
        // Neither callback method ran, so the queued event was discarded when its turn came.
        assertEquals(0, delivered[0]);
        processor.close();
        callbackThread.quitSafely();
    }

    private static List<String> names(List<SCameraFilterInfo> filters) {
        List<String> names = new ArrayList<>();
        for (SCameraFilterInfo filter : filters) {
            names.add(filter.getName());
        }
        return names;
    }

    private CameraFilterManagerImpl filterManager() {
        Robolectric.setupContentProvider(FilterProvider.class, FilterProvider.AUTHORITY);
        // Rows for the built-in package use FILTER_PACKAGE both as the file prefix and as the
        // package.
        String builtIn = CameraFilterManagerImpl.FILTER_PACKAGE;
        addFilterRow(context, "Vivid", "com.example.filters/vivid.flt", "SINGLE", "com.example.filters");
        // These three rows are ones the expected list leaves out: one named Unnamed filter, one
        // with an unknown filter_type and one with an empty package.
        addFilterRow(context, "Unnamed filter", "com.other/unnamed.flt", "SINGLE", "com.other");
        addFilterRow(context, "Odd", "com.other/odd.flt", "Unknown FilterType", "com.other");
        addFilterRow(context, "Orphan", "orphan.flt", "SINGLE", "");
        addFilterRow(context, "Sketch", "com.other/sketch.flt", "MULTI", "com.other");
        addFilterRow(context, "Brightness", builtIn + "/brightness.flt", "SINGLE", builtIn);
        return new CameraFilterManagerImpl(context);
    }

    @Test
    public void filterListsSkipPlaceholdersAndFilterByTypeAndPackage() {
        CameraFilterManagerImpl manager = filterManager();
        // No Effect leads, followed by the kept rows in insertion order: Vivid, Sketch,
        // Brightness.
        assertEquals(Arrays.asList("No Effect", "Vivid", "Sketch", "Brightness"), names(manager.getAvailableFilters()));
        // Type 0 matches only the MULTI row, while the checks below show the SINGLE rows and No
        // Effect under type 1.
        assertEquals(Arrays.asList("Sketch"), names(manager.getAvailableFilters(0)));
        // com.other keeps only Sketch, because its other two rows are among those left out.
        assertEquals(Arrays.asList("Sketch"), names(manager.getAvailableFilters("com.other")));
        // No Effect belongs to FILTER_PACKAGE with type 1, so it joins Brightness; Vivid is also
        // SINGLE but comes from another package.
        assertEquals(Arrays.asList("No Effect", "Brightness"),
                names(manager.getAvailableFilters(CameraFilterManagerImpl.FILTER_PACKAGE, 1)));
    }

    @Test
    public void createFilterFindsKnownFiltersAndKeepsParametersInRange() {
        CameraFilterManagerImpl manager = filterManager();
        SCameraFilterInfo noEffect = manager.getAvailableFilters().get(0);
        assertEquals("No Effect", manager.createFilter(noEffect).getFilterInfo().getName());
        // An unknown name returns null, while a null info or a null name throws
        // NullPointerException.
        assertNull(manager.createFilter("com.example.filters", "Missing"));
        assertThrows(NullPointerException.class, () -> manager.createFilter(null));
        assertThrows(NullPointerException.class, () -> manager.createFilter("com.example.filters", null));

        SCameraFilter brightness = manager.createFilter(CameraFilterManagerImpl.FILTER_PACKAGE, "Brightness");
        // Brightness starts with an intensity of 0 before any set call.
        assertEquals(Integer.valueOf(0), brightness.getParameter("intensity"));
        // -100 is accepted as lying within the range, because Range.contains includes its bounds.
        brightness.setParameter("intensity", -100);
        assertEquals(Integer.valueOf(-100), brightness.getParameter("intensity"));
        // 101 falls outside the range and leaves the stored -100 in place; an undeclared name such
        // as shadow throws as well.
        assertThrows(IllegalArgumentException.class, () -> brightness.setParameter("intensity", 101));
        assertThrows(IllegalArgumentException.class, () -> brightness.setParameter("shadow", 0));
    }
}
