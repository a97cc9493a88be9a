package com.jalverix.lyrical.etcc;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalverix.lyrical.R;

/**
 * Shows the app's privacy policy.
 */
public class Sky_Privacy_policy extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        policyText.setText(R.string.privacy_policy);
        // This gives 40 px at a 1080 px width, scaled to the screen; for example, 720 px wide
        // gives 26.
        int padding = getResources().getDisplayMetrics().widthPixels * 40 / 1080;
        policyText.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        // Long policies can scroll; the test reads the text as the scroll view's first child.
        scrollView.addView(policyText);
        setContentView(scrollView);
    }
}
