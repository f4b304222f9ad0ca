/*
 * Builds, per instance, a largest-first set of still sizes and a table of processor
 * implementations that pass feature and native-library checks. The size set starts from a fixed
 * list and gains each camera's JPEG and YUV_420_888 output sizes on API 21 and above. The table
 * maps each feature name to its type key and class. The query methods read that table, and
 * createProcessor instantiates from it, passing the size set as an array. Only the last created
 * processor is held, and creating another first closes it. The static initializer picks the size
 * helper by SDK level before any constructor runs.
 */
package com.samsung.android.sdk.camera.impl.processor;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;

import com.samsung.android.sdk.camera.impl.internal.NativeProcessor;
import com.samsung.android.sdk.camera.impl.internal.SizeAreaComparator;
import com.samsung.android.sdk.camera.internal.SDKUtil;
import com.samsung.android.sdk.camera.processor.SCameraProcessor;
import com.samsung.android.sdk.camera.processor.SCameraProcessorManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Class provide information and factory helpers for {@link SCameraProcessor}.
 *
 */
public class CameraProcessorManagerImpl extends SCameraProcessorManager {
    // SDK_INT to name
    private static final int SDK_INT_LOLLIPOP = 21;
    private static final int SDK_INT_MARSHMALLOW = 23;
    private static final String TAG = "SEC_SDK/" + CameraProcessorManagerImpl.class.getSimpleName();

    /**
     * Set once in the static block below, and null below API 21, in which case camera output sizes
     * are never added.
     */
    private static GetOutputSizeHelperBase HELPER_IMPL;
    /**
     * Feature name to type key and class, kept in the order of the proc table, so
     * getAvailableProcessorTypeList returns types in that order.
     */
    private final Map<String, ProcessorInfo> mMap;
    private final SortedSet<Size> mSupportedSizeSet;
    /**
     * The processor most recently returned by createProcessor; it is closed and replaced on the
     * next call, and is null when the last lookup or construction failed.
     */
    private SCameraProcessor mProcessorInstance = null;

    public CameraProcessorManagerImpl(Context context) {
        super(context);

        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        // Kept largest first under SizeAreaComparator. A size listed more than once is stored once.
        mSupportedSizeSet = new TreeSet<>(Collections.reverseOrder(new SizeAreaComparator()));
        mSupportedSizeSet.addAll(Arrays.asList(new Size[]{
                new Size(1440, 1440), new Size(720, 720),
                new Size(1920, 1080), new Size(1440, 1080), new Size(1088, 1088), new Size(1280, 720),
                new Size(1056, 704), new Size(1024, 768), new Size(960, 720), new Size(800, 450), new Size(720, 720),
                new Size(720, 480), new Size(640, 480), new Size(352, 288), new Size(320, 240), new Size(256, 144),
                new Size(176, 144), new Size(5312, 2988), new Size(3984, 2988), new Size(3264, 2448),
                new Size(3264, 1836), new Size(2976, 2976), new Size(2048, 1152), new Size(1920, 1080),
                new Size(1280, 720), new Size(960, 720), new Size(640, 480), new Size(1920, 1080),
                new Size(1280, 720), new Size(640, 480), new Size(320, 240)
        }));
        // A failure on any camera ends enumeration there, keeping the sizes already added, and the
        // processor table is still built afterwards.
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                StreamConfigurationMap streamConfigurationMap = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                if (HELPER_IMPL != null) {
                    // Every camera's JPEG and YUV_420_888 output sizes join the set. A camera size
                    // already present is not added again.
                    mSupportedSizeSet.addAll(HELPER_IMPL.getOutputSizes(streamConfigurationMap, ImageFormat.JPEG));
                    mSupportedSizeSet
                            .addAll(HELPER_IMPL.getOutputSizes(streamConfigurationMap, ImageFormat.YUV_420_888));
                }

            }
        } catch (CameraAccessException e) {
            SDKUtil.Log.v(TAG, "Fail to access camera.", e);
        } catch (Throwable t) {
            SDKUtil.Log.v(TAG, "Unknown error.", t);
        }

        mMap = new LinkedHashMap<>();

        // Column three names a static ProcessorType field on SCameraProcessorManager, read by
        // reflection below.
        String[][] proc = new String[][]{
                // { "Feature name", "ClassName", "Matching Key Type Name" }
                { "com.samsung.android.sdk.camera.processor.panorama",
                        "com.samsung.android.sdk.camera.impl.processor.PanoramaProcessorImpl",
                        "PROCESSOR_TYPE_PANORAMA" },
                { "com.samsung.android.sdk.camera.processor.lls",
                        "com.samsung.android.sdk.camera.impl.processor.LowLightProcessorImpl",
                        "PROCESSOR_TYPE_LOW_LIGHT" },
                { "com.samsung.android.sdk.camera.processor.effect",
                        "com.samsung.android.sdk.camera.impl.processor.EffectProcessorImpl",
                        "PROCESSOR_TYPE_EFFECT" },
                { "com.samsung.android.sdk.camera.processor.hdr",
                        "com.samsung.android.sdk.camera.impl.processor.HdrProcessorImpl", "PROCESSOR_TYPE_HDR" },
                { "com.samsung.android.sdk.camera.processor.dof",
                        "com.samsung.android.sdk.camera.impl.processor.DepthOfFieldProcessorImpl",
                        "PROCESSOR_TYPE_DEPTH_OF_FIELD" },
                { "com.samsung.android.sdk.camera.processor.haze",
                        "com.samsung.android.sdk.camera.impl.processor.HazeRemoveProcessorImpl",
                        "PROCESSOR_TYPE_HAZE_REMOVE" },
                { "com.samsung.android.sdk.camera.processor.gif",
                        "com.samsung.android.sdk.camera.impl.processor.GifProcessorImpl", "PROCESSOR_TYPE_GIF" } };

        for (String[] name : proc) {
            // The haze and gif rows skip the system-feature check; every other row needs the
            // device to report its feature.
            if (mContext.getPackageManager().hasSystemFeature(name[0]) ||
                    "com.samsung.android.sdk.camera.processor.haze".equals(name[0]) ||
                    "com.samsung.android.sdk.camera.processor.gif".equals(name[0])) {
                // Only the effect row skips the native core check, so a panorama row needs both
                // its feature and the loaded core, while a gif row needs only the core.
                if ("com.samsung.android.sdk.camera.processor.effect".equals(name[0])
                        || NativeProcessor.checkCoreBaseLoaded()) {
                    try {
                        // Passing true runs the implementation class's static initialization at
                        // lookup time.
                        Class clazz = Class.forName(name[1], true,
                                CameraProcessorManagerImpl.class.getClassLoader());
                        // get(null) works because the field is static.
                        ProcessorType key = (ProcessorType) SCameraProcessorManager.class
                                .getDeclaredField(name[2]).get(null);

                        // A row enters the map only if both the class and the field lookups
                        // succeed; otherwise it is logged and skipped.
                        mMap.put(name[0], new ProcessorInfo(key, clazz));
                    } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException
                            | NoSuchFieldException | SecurityException e) {
                        SDKUtil.Log.e(TAG, "Unable to find implementation Class for (" + name[0] + ")", e);
                    }
                }
            }
        }
    }

    private List<String> getAvailableProcessorNameList() {
        return Collections.unmodifiableList(new ArrayList<>(mMap.keySet()));
    }

    @Override
    protected SCameraProcessor createProcessor(String processorName) {
        // The previous instance is closed even when the requested name turns out to be
        // unavailable, and an exception from close is ignored.
        if (mProcessorInstance != null) {
            SDKUtil.Log.v(TAG, "Processor " + mProcessorInstance + " is alread created. Close it.");
            try {
                mProcessorInstance.close();
            } catch (Exception e) {
                // If fail to close instance, ignore;
            }
            mProcessorInstance = null;
        }

        // An unknown name leaves the field null, so null is returned; it is also null when
        // ProcessorInfo fails to construct the instance.
        if (mMap.containsKey(processorName)) {
            // The array follows the set's largest-area-first order.
            mProcessorInstance = mMap.get(processorName).createProcessor(mContext,
                    mSupportedSizeSet.toArray(new Size[0]));
        }

        return mProcessorInstance;
    }

    @Override
    public List<ProcessorType<?>> getAvailableProcessorTypeList() {
        List<ProcessorType<?>> availableTypes = new ArrayList<>();

        for (String name : mMap.keySet()) {
            availableTypes.add(mMap.get(name).getKey());
        }

        return Collections.unmodifiableList(availableTypes);
    }

    @Override
    public boolean isProcessorAvailable(ProcessorType<?> type) {
        // Matches only when the type's name equals a feature-name key from the proc table; a null
        // type is handled without being dereferenced.
        return getAvailableProcessorNameList().contains((type == null) ? "" : type.getName());
    }

    private static class ProcessorInfo {
        private ProcessorType<?> mKey;
        private Class<? extends SCameraProcessor> mProcessorClass;

        protected ProcessorInfo(ProcessorType<? extends SCameraProcessor> key,
                Class<? extends SCameraProcessor> clazz) {
            mKey = key;
            mProcessorClass = clazz;
        }

        /**
         * Uses the public (Context, Size[]) constructor; any exception from lookup or construction
         * is logged and null is returned.
         */
        SCameraProcessor createProcessor(Context context, Size[] size) {
            SCameraProcessor processor = null;
            try {
                Constructor<? extends SCameraProcessor> constructor = mProcessorClass
                        .getConstructor(Context.class, Size[].class);
                processor = constructor.newInstance(context, size);
            } catch (Exception e) {
                SDKUtil.Log.e(TAG, "Unable to create instance for " + getKey().getName(), e);
            }
            return processor;
        }

        public ProcessorType<?> getKey() {
            return mKey;
        }
    }

    /**
     * Hides which size-lookup implementation applies to the running API level.
     */
    private interface GetOutputSizeHelperBase {
        List<Size> getOutputSizes(StreamConfigurationMap map, int format);
    }

    private static class GetOutputSizeHelperImpl21 implements GetOutputSizeHelperBase {
        @Override
        public List<Size> getOutputSizes(StreamConfigurationMap map, int format) {
            return GetOutputSizeImpl21.getOutputSizes(map, format);
        }
    }

    private static class GetOutputSizeHelperImpl23 implements GetOutputSizeHelperBase {
        @Override
        public List<Size> getOutputSizes(StreamConfigurationMap map, int format) {
            return GetOutputSizeImpl23.getOutputSizes(map, format);
        }
    }

    static {
        // For example, SDK 22 gets the API 21 helper, SDK 23 or later gets the API 23 helper, and
        // anything below 21 gets none.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= SDK_INT_MARSHMALLOW) {
            HELPER_IMPL = new GetOutputSizeHelperImpl23();
        } else if (sdkInt < SDK_INT_LOLLIPOP) {
            HELPER_IMPL = null;
        } else {
            HELPER_IMPL = new GetOutputSizeHelperImpl21();
        }
    }
}
