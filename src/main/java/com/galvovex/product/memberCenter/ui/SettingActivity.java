/*
 * Shows the app's version name from the build configuration, with a back button that closes the
 * screen.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.galvovex.product.BuildConfig;
import com.galvovex.product.R;

/**
 * The settings screen: the app's version.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.setting_version)).setText("当前版本 " + BuildConfig.VERSION_NAME);
    }
}
