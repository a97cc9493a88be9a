/*
 * Shows the how-to-use screen; its back button listener receives this activity and returns through
 * the static bridge to the default back behaviour.
 */
package com.jalverix.lyrical.etcc;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.widget.ImageView;

import app.callbacks.HowToUseClickListener;

import com.jalverix.lyrical.R;

public class Sky_how_to_use_activity extends AppCompatActivity {

    public ImageView backButton;

    /**
     * Calls the private method below on the given activity, which is the only way outside code can
     * reach it.
     */
    public static void invokeBackPressed(Sky_how_to_use_activity activity) {
        activity.callSuperBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_activity_how_to_use_activity);

        backButton = (ImageView) findViewById(R.id.back1);
        backButton.setOnClickListener(new HowToUseClickListener(this));
    }

    // Lets the click listener reach the default back handling
    private void callSuperBackPressed() {
        super.onBackPressed();
    }
}
