/*
 * An immutable description of a filter whose three values are fixed by the protected constructor,
 * so only subclasses or code in this package can create instances.
 */
package com.samsung.android.sdk.camera.filter;

/**
 * Names a filter: the package that provides it, its name and its type.
 */
public class SCameraFilterInfo {
    private final String mPackageName;
    private final String mName;
    private final int mType;

    protected SCameraFilterInfo(String packageName, String name, int type) {
        mPackageName = packageName;
        mName = name;
        mType = type;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }
}
