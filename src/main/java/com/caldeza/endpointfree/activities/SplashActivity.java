/*
 * Startup screen that loads saved settings into the shared state, tries to prepare sound, and
 * fills in the name, version and tagline texts. After 1.5 seconds it opens the main screen and
 * finishes itself.
 */
package com.caldeza.endpointfree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldeza.endpointfree.R;
import com.caldeza.endpointfree.common.AppPreferences;
import com.caldeza.endpointfree.common.GlobalState;
import com.caldeza.endpointfree.common.SoundManager;

public final class SplashActivity
extends AppCompatActivity {
    private static final void openMainActivity(SplashActivity splashActivity) {
        splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back does not return to it.
        splashActivity.finish();
    }

    public static void startMainActivity(SplashActivity splashActivity) {
        SplashActivity.openMainActivity(splashActivity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_splash);
        // Settings load here, before the main screen starts, so the shared config is set by the
        // time later screens read it.
        GlobalState.INSTANCE.setConfig(AppPreferences.INSTANCE.load(this));
        try {
            SoundManager.INSTANCE.init(this);
        }
        catch (Exception exception) {
            // sound setup failures are ignored
        }
        TextView appName = this.findViewById(R.id.tvAppName);
        // Each text view is null-checked, so a layout without it is skipped instead of crashing.
        if (appName != null) {
            appName.setText("WMS Endpoint Free");
        }
        TextView appVersion = this.findViewById(R.id.tvAppVersion);
        if (appVersion != null) {
            appVersion.setText("v01");
        }
        TextView tagline = this.findViewById(R.id.tvTagline);
        if (tagline != null) {
            tagline.setText("Inventory Accuracy, Simplified.");
        }
        // Move on to the main screen after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> startMainActivity(this), 1500L);
    }
}
