/*
 * Bundles three component instances, built by the no-argument constructor or passed in, into one
 * fixed collection that a() returns, while s() and u() give constant identifier and version
 * strings.
 */
package com.crashlytics.android;

import c.a.a.a.i;
import c.a.a.a.j;

import com.crashlytics.android.e.l;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class a_2 extends i<Void> implements j {
  public final Collection<? extends i> h;

  public a_2() {
    this(
        new com.crashlytics.android.c.b_2(), new com.crashlytics.android.d.a_2(), new l()
    );
  }

  a_2(com.crashlytics.android.c.b_2 crashlytics, com.crashlytics.android.d.a_2 answers, l beta) {
    // The unmodifiable wrapper stops callers of a() from adding or removing components, and keeps
    // the order crashlytics, answers, beta.
    h = Collections.unmodifiableCollection(Arrays.asList(new i[]{
        crashlytics, answers, beta
    }));
  }

  @Override
  public String s() {
    return "com.crashlytics.sdk.android:crashlytics";
  }

  @Override
  public String u() {
    return "2.9.5.27";
  }

  @Override
  public Collection<? extends i> a() {
    // The same collection object is returned on every call.
    return h;
  }

  @Override
  protected Void c() {
    // Does no work for this component and reports a null result.
    return null;
  }
}
