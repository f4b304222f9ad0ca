/*
 * Stand-in for the crash-reporting core kit, which is not served: its identifier and version only;
 * its background work does nothing.
 */
package com.crashlytics.android.c;

import c.a.a.a.i;

public class b_2 extends i<Void> {
    @Override
    public String s() {
        return "com.crashlytics.sdk.android:crashlytics-core";
    }

    @Override
    public String u() {
        return "0.0.0-stub";
    }

    @Override
    protected Void c() {
        return null;
    }
}
