/*
 * Builds an about dialog from an inflated layout but does not show it; the caller must call show()
 * on the returned dialog. The dialog's version text is the label string followed by a space and
 * the caller's version string. Its button dismisses the dialog through the static field, which
 * each call to create() overwrites.
 */
package com.selrorel.camerasamsung.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrorel.camerasamsung.R;

public class AboutPopup {
    private static AlertDialog dialog;

    public static AlertDialog create(Context context, String currentVersion){
        View popupWindowMenuView = View.inflate(context, R.layout.popup_window_about, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyCustomTheme);
        builder.setView(popupWindowMenuView);
        dialog = builder.create();
        Button backToMainButton = popupWindowMenuView.findViewById(R.id.btn_popup_window_about);
        TextView appVersionTV = popupWindowMenuView.findViewById(R.id.tv_version);
        appVersionTV.setText(context.getString(R.string.popup_window_version) + " " + currentVersion);
        backToMainButton.setOnClickListener(view -> dialog.dismiss());

        return dialog;
    }
}
