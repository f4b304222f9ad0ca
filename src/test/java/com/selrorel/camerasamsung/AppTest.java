/*
 * Drives the app through Robolectric from its main screen: each test launches MainActivity fully,
 * and the settings tests follow the intent the settings control fires, build SettingsActivity from
 * it and reach its preferences through the fragment in the content view. Results are read from
 * Robolectric shadows: the started-activity queue, the latest dialog and a WebView's last loaded
 * data. Each test gets a new application, so stored preferences and recorded dialogs do not carry
 * over.
 */
package com.selrorel.camerasamsung;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.constraint.ConstraintLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.selrorel.camerasamsung.activity.MainActivity;
import com.selrorel.camerasamsung.activity.SettingsActivity;
import com.selrorel.camerasamsung.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app from its launcher: the banner, the settings screen and each of its preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the settings screen from the main screen's control. */
    private static SettingsActivity openSettings() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_settings).performClick();
        // Robolectric only records started intents; this takes the oldest one, and a null here
        // (nothing started) fails at getComponent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The settings screen is built by hand from the recorded intent, since nothing launches it
        // for real.
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    private static PreferenceFragment fragment(SettingsActivity settings) {
        // Assumes SettingsActivity puts its PreferenceFragment at the root content id; any other
        // placement gives null or a failed cast.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks a preference through the listener the fragment registered on it. */
    private static void click(SettingsActivity settings, int keyId) {
        Preference preference = fragment(settings).findPreference(settings.getString(keyId));
        // A key with no preference, or a preference with no listener, ends in a
        // NullPointerException here and fails the calling test.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void launchPutsAdViewIntoBanner() {
        ConstraintLayout banner = launch().findViewById(R.id.banner_layout);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void paidAdRemovalAddsNoAdView() {
        // Written before launch so the flag is already stored when MainActivity is created.
        PrefsHelper.putBooleanPref(RuntimeEnvironment.getApplication(), "ADS", true);
        ConstraintLayout banner = launch().findViewById(R.id.banner_layout);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void settingsScreenShowsFivePreferences() {
        // Counts only the screen's direct children; a category counts as one, whatever it holds.
        assertEquals(5, fragment(openSettings()).getPreferenceScreen().getPreferenceCount());
    }

    private static void assertHtmlDialog(int keyId, int webViewId, int htmlId) {
        SettingsActivity settings = openSettings();
        click(settings, keyId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WebView webView = dialog.findViewById(webViewId);
        // The shadow keeps the arguments of the last loadDataWithBaseURL call; if the dialog
        // loaded its page another way this is null and fails.
        assertEquals(settings.getString(htmlId), shadowOf(webView).getLastLoadDataWithBaseURL().data);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The alert's button closes the dialog through a message posted to the main looper, so the
        // queue must be run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void creditsDialogShowsCreditsHtml() {
        assertHtmlDialog(R.string.preference_key_credits, R.id.web_view_credit, R.string.text_window_credits);
    }

    @Test
    public void licenseDialogShowsLicenseHtml() {
        assertHtmlDialog(R.string.preference_key_license, R.id.web_view_license, R.string.text_window_license);
    }

    @Test
    public void backToMainStartsMainAndFinishesSettings() {
        SettingsActivity settings = openSettings();
        click(settings, R.string.preference_key_back_to_main);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void sendFeedbackOffersMailIntentWithVersion() {
        SettingsActivity settings = openSettings();
        click(settings, R.string.preference_key_send_feedback);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent rides inside the chooser as its EXTRA_INTENT, as Intent.createChooser
        // sets it up.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // Address and subject are compared as literals, so changing either string in the app means
        // changing it here.
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("App feedback, version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutShowsVersionAndButtonCloses() {
        SettingsActivity settings = openSettings();
        click(settings, R.string.preference_key_about);
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.btn_popup_window_about).performClick();
        // The main looper is not idled here, so the about button has to close its dialog before
        // performClick returns.
        assertFalse(about.isShowing());
    }
}
