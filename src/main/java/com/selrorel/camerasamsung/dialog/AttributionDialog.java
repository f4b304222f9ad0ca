/*
 * Shows a credits dialog for an Activity. create() only wraps the Activity. show() inflates a
 * layout, renders an HTML string resource in its WebView, and builds an AlertDialog with an empty
 * title and an OK button that dismisses it. The final show() is posted through runOnUiThread,
 * which runs it right away when the caller is already on the UI thread.
 */
package com.selrorel.camerasamsung.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.selrorel.camerasamsung.R;

public class AttributionDialog {
    private Activity activity;

    private AttributionDialog(Activity activity){
        this.activity = activity;
    }

    public static AttributionDialog create(Activity activity) {
        return new AttributionDialog(activity);
    }

    public void show() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.attribution_dialog, null);
        WebView webView = dialogView.findViewById(R.id.web_view_credit);
        // With a null base URL the markup is loaded against about:blank, and the content is read
        // as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, activity.getString(R.string.text_window_credits), "text/html", "utf-8", null);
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
