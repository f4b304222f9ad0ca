/*
 * Defines filter discovery and creation for the Context given at construction. The
 * getAvailableFilters overloads narrow the list by type, by providing package, or by both. The
 * createFilter overloads build a filter either from a listed info or from a package and a filter
 * name.
 */
package com.samsung.android.sdk.camera.filter;

import android.content.Context;

import java.util.List;

/**
 * Lists the filters on the device and creates them.
 */
public abstract class SCameraFilterManager {
    protected final Context mContext;

    protected SCameraFilterManager(Context context) {
        mContext = context;
    }

    public abstract SCameraFilter createFilter(SCameraFilterInfo filterInfo);

    public abstract SCameraFilter createFilter(String packageName, String filterName);

    public abstract List<SCameraFilterInfo> getAvailableFilters();

    public abstract List<SCameraFilterInfo> getAvailableFilters(int filterType);

    public abstract List<SCameraFilterInfo> getAvailableFilters(String packageName);

    public abstract List<SCameraFilterInfo> getAvailableFilters(String packageName, int filterType);
}
