/*
 * Checks the utils helpers under Robolectric: preferences written through PrefsHelper and read
 * back with defaults, SoundManager playing through its SoundPool as seen by the shadow, and
 * Logger's debug output captured by ShadowLog.
 */
package com.selrorel.camerasamsung.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void prefsPersistAndDefaultWhenAbsent() {
        Application context = RuntimeEnvironment.getApplication();
        // A new application per test means both keys start absent, so the given defaults come
        // back.
        assertEquals(7, PrefsHelper.getIntPref(context, "COUNT", 7));
        assertFalse(PrefsHelper.getBooleanPref(context, "FLAG", false));
        PrefsHelper.putIntPref(context, "COUNT", 3);
        PrefsHelper.putBooleanPref(context, "FLAG", true);
        assertEquals(3, PrefsHelper.getIntPref(context, "COUNT", 7));
        assertTrue(PrefsHelper.getBooleanPref(context, "FLAG", false));
    }

    @Test
    public void soundPlaysLoadedIdAndSkipsIdZero() {
        // Any id: the shadow sound pool does not read the resource.
        int soundResource = 0x7f0c0001;
        SoundManager manager = SoundManager.getInstance(RuntimeEnvironment.getApplication());
        int soundId = manager.loadSound(soundResource);
        // Reads the private soundPool field by name; renaming it in SoundManager breaks this test.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(manager, "soundPool"));

        int streamId = manager.playSound(soundId);
        assertTrue(streamId > 0);
        // The shadow maps the played sound id back to the resource it was loaded from.
        assertTrue(pool.wasResourcePlayed(soundResource));

        pool.clearPlayed();
        // Id 0 is expected to play nothing and return the stream id of the previous play.
        assertEquals(streamId, manager.playSound(0));
        assertFalse(pool.wasResourcePlayed(soundResource));
    }

    @Test
    public void debugLogsNothingWhileDisabled() {
        Logger.debug("hidden");
        assertTrue(ShadowLog.getLogsForTag("MY_LOG").isEmpty());
    }
}
