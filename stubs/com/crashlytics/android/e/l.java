/*
 * Stand-in for the crash-reporting beta kit, which is not served: its identifier and version only;
 * its background work does nothing.
 */
package com.crashlytics.android.e;

import c.a.a.a.i;

public class l extends i<Void> {
    @Override
    public String s() {
        return "com.crashlytics.sdk.android:beta";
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
