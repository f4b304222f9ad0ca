/*
 * Holds a filter's identity and two parameter collections that subclasses fill in: the list of
 * declared parameters with their ranges and defaults, and the map of current values. setParameter
 * checks a name and a value against the list before it writes the map. getParameter reads only the
 * map, so a declared parameter reads as null until some code has put a value for it.
 */
package com.samsung.android.sdk.camera.filter;

import android.util.Range;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A filter with its named integer parameters, each kept within its range.
 */
public abstract class SCameraFilter {
    private final SCameraFilterInfo mFilterInfo;
    protected Object mFilterContext;
    /**
     * setParameter searches this list in order, so if two entries share a name, the first entry's
     * range decides.
     */
    protected ArrayList<FilterParameterInfo> mFilterParameterInfoList = new ArrayList<>();
    protected Hashtable<String, Integer> mFilterParameterMap = new Hashtable<>();

    protected SCameraFilter(SCameraFilterInfo filterInfo) {
        mFilterInfo = filterInfo;
    }

    public SCameraFilterInfo getFilterInfo() {
        return mFilterInfo;
    }

    /**
     * The parameter's value, or null when the filter has no parameter of that name.
     */
    public Integer getParameter(String name) {
        return mFilterParameterMap.get(name);
    }

    /**
     * Throws IllegalArgumentException for a name the filter does not declare or a value outside
     * the parameter's range.
     */
    public void setParameter(String name, int value) {
        for (FilterParameterInfo info : mFilterParameterInfoList) {
            if (info.mParameterName.equals(name)) {
                // Range.contains includes both bounds: with a range of -100 to 100, the values
                // -100 and 100 are stored, while 101 throws and leaves the old value in place.
                if (!info.mParameterRange.contains(value)) {
                    throw new IllegalArgumentException(
                            "Value " + value + " of " + name + " is out of range " + info.mParameterRange);
                }
                mFilterParameterMap.put(name, value);
                return;
            }
        }
        // A null name also ends here, because equals(null) is false for every entry.
        throw new IllegalArgumentException("Unknown parameter: " + name);
    }

    /**
     * A parameter's name, range and default value.
     */
    public static class FilterParameterInfo {
        public final String mParameterName;
        public final Range<Integer> mParameterRange;
        public final int mParameterDefault;

        public FilterParameterInfo(String name, Range<Integer> range, int defaultValue) {
            mParameterName = name;
            mParameterRange = range;
            mParameterDefault = defaultValue;
        }
    }
}
