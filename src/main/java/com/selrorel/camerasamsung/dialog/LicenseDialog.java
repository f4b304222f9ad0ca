/*
 * Shows a license dialog for an Activity, built the same way as the credits dialog. create() wraps
 * the Activity. show() inflates the license layout, renders the license HTML string resource in
 * its WebView, and adds an OK button that dismisses the dialog. Showing goes through
 * runOnUiThread, so it happens at once when called on the UI thread.
 */
package com.selrorel.camerasamsung.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.selrorel.camerasamsung.R;

public class LicenseDialog {
    private Activity activity;

    private LicenseDialog(Activity activity) {
        this.activity = activity;
    }

    public static LicenseDialog create(Activity activity){
       return new LicenseDialog(activity);
    }

    public void show(){
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.license_dialog, null);
        WebView webView = dialogView.findViewById(R.id.web_view_license);
        // A null base URL means the HTML loads against about:blank, with no site origin for
        // relative links.
        webView.loadDataWithBaseURL(null, activity.getString(R.string.text_window_license), "text/html", "utf-8", null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("")
                .setView(dialogView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alert.show();
            }
        });
    }
}
