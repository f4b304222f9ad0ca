/*
 * A JUnit test that builds an a_2 and collects the s() string of each element of its a()
 * collection in iteration order. It compares that list, and the group's own s(), with fixed
 * strings, and expects clear on the collection to throw UnsupportedOperationException.
 */
package com.crashlytics.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import c.a.a.a.i;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KitGroupTest {

    @Test
    public void groupGivesCoreAnswersAndBetaKitsUnmodifiable() {
        a_2 group = new a_2();
        Collection<? extends i> kits = group.a();
        List<String> identifiers = new ArrayList<>();
        for (i kit : kits) {
            identifiers.add(kit.s());
        }
        // List equality needs the same order, so the iteration order of the collection is checked
        // along with its contents.
        assertEquals(List.of("com.crashlytics.sdk.android:crashlytics-core", "com.crashlytics.sdk.android:answers",
                "com.crashlytics.sdk.android:beta"), identifiers);
        assertEquals("com.crashlytics.sdk.android:crashlytics", group.s());
        assertThrows(UnsupportedOperationException.class, () -> kits.clear());
    }
}
