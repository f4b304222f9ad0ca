/*
 * The launcher screen inflates activity_main, hands the activity and its banner_layout view to
 * BannerAdView, and makes btn_settings open SettingsActivity.
 */
package com.selrorel.camerasamsung.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selrorel.camerasamsung.R;
import com.selrorel.camerasamsung.ads.BannerAdView;

/**
 * The launcher: the ad banner and one control that opens the settings screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new BannerAdView(this, findViewById(R.id.banner_layout));
        // Inside the lambda, this is the activity, so the Intent is built from the activity's
        // context.
        findViewById(R.id.btn_settings).setOnClickListener(
                view -> startActivity(new Intent(this, SettingsActivity.class)));
    }
}
