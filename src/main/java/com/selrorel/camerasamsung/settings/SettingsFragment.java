/*
 * Hosts the preference screen built from R.xml.prefs and reacts to clicks on five entries:
 * credits, license, back to main, send feedback and about. onCreate registers the fragment as
 * click listener on each entry, looked up by string-resource keys. onPreferenceClick maps the
 * clicked key, compared against hard-coded constants, to an int id, then switches on that id to
 * show a dialog, return to MainActivity or compose feedback mail. The app version read from
 * PackageManager feeds both the feedback subject and the about dialog.
 */
package com.selrorel.camerasamsung.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;

import com.selrorel.camerasamsung.R;
import com.selrorel.camerasamsung.activity.MainActivity;
import com.selrorel.camerasamsung.dialog.AboutPopup;
import com.selrorel.camerasamsung.dialog.AttributionDialog;
import com.selrorel.camerasamsung.dialog.LicenseDialog;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * A click is handled only when the preference's key equals one of these constants, so they
     * must match the keys declared for those entries.
     */
    private static final String BTN_KEY_CREDITS = "BTN_KEY_CREDITS";
    private static final String BTN_KEY_LICENSE = "BTN_KEY_LICENSE";
    private static final String BTN_BACK_TO_MAIN_FROM_PREF = "BTN_BACK_TO_MAIN_FROM_PREF";
    private static final String BTN_KEY_SEND_FEEDBACK = "BTN_KEY_SEND_FEEDBACK";
    private static final String BTN_KEY_ABOUT = "BTN_KEY_ABOUT";

    /**
     * Internal ids from the first switch; -1 marks an unknown key, which matches no case in the
     * second switch and does nothing.
     */
    private static final int DIALOG_BTN_KEY_CREDITS = 0;
    private static final int DIALOG_BTN_KEY_LICENSE = 1;
    private static final int DIALOG_BTN_KEY_BACK_TO_MAIN = 2;
    private static final int DIALOG_BTN_KEY_SEND_FEEDBACK = 3;
    private static final int DIALOG_BTN_KEY_ABOUT = 4;

    /**
     * Holds the most recently created about dialog, replaced on each About click.
     */
    private AlertDialog aboutDialog;

    /**
     * Returns the versionName of this app's own package, or null after printing the stack trace if
     * PackageManager throws NameNotFoundException.
     */
    private String getAppVersion(){
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInformation = null;
        try {
            packageInformation = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            return packageInformation.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens an app chooser for a send intent addressed to R.string.extra_email, with the version
     * appended straight to the subject; a null version appends the text null.
     */
    private void sendFeedbackEmail(String currentVersion) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.extra_email)  });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.extra_subject) + currentVersion);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.extra_text) + " ");
        // This second setType replaces text/email, so the intent goes out with only the
        // message/rfc822 type.
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent, getString(R.string.create_chooser)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
        // findPreference returns null for a key missing from the XML, and the following setter
        // call would then throw.
        Preference creditsPreference = findPreference(getString(R.string.preference_key_credits));
            creditsPreference.setOnPreferenceClickListener(this);
        Preference backToMainPreference = findPreference(getString(R.string.preference_key_back_to_main));
            backToMainPreference.setOnPreferenceClickListener(this);
        Preference licensePreference = findPreference(getString(R.string.preference_key_license));
            licensePreference.setOnPreferenceClickListener(this);
        Preference sendFeedbackPreference = findPreference(getString(R.string.preference_key_send_feedback));
            sendFeedbackPreference.setOnPreferenceClickListener(this);
        Preference aboutPreference = findPreference(getString(R.string.preference_key_about));
            aboutPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        int buttonId;
        switch (key) {
            case (BTN_KEY_CREDITS):
                buttonId = DIALOG_BTN_KEY_CREDITS;
                break;
            case (BTN_KEY_LICENSE):
                buttonId = DIALOG_BTN_KEY_LICENSE;
                break;
            case (BTN_BACK_TO_MAIN_FROM_PREF):
                buttonId = DIALOG_BTN_KEY_BACK_TO_MAIN;
                break;
            case (BTN_KEY_SEND_FEEDBACK):
                buttonId = DIALOG_BTN_KEY_SEND_FEEDBACK;
                break;
            case (BTN_KEY_ABOUT):
                buttonId = DIALOG_BTN_KEY_ABOUT;
                break;
            default:
                buttonId = -1;
                break;
        }

        switch (buttonId) {
            case (DIALOG_BTN_KEY_CREDITS):
                AttributionDialog.create(getActivity()).show();
                break;
            case (DIALOG_BTN_KEY_LICENSE):
                LicenseDialog.create(getActivity()).show();
                break;
            case (DIALOG_BTN_KEY_BACK_TO_MAIN):
                // Starts a new MainActivity and finishes the hosting activity, so Back does not
                // return to settings.
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
                break;
            case (DIALOG_BTN_KEY_SEND_FEEDBACK):
                sendFeedbackEmail(getAppVersion());
                break;
            case (DIALOG_BTN_KEY_ABOUT):
                aboutDialog = AboutPopup.create(getActivity(), getAppVersion());
                aboutDialog.show();
        }

        // Returning false reports the click as not consumed, so any default handling for the
        // preference still runs.
        return false;
    }
}
