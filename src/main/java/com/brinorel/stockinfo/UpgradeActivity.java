package com.brinorel.stockinfo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.GoLib;

/**
 * Shown instead of the app when the server asks for a newer version: the button opens this app's
 * store page and closes the screen.
 */
public class UpgradeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goPlayStore(UpgradeActivity.this, getPackageName());
                finish();
            }
        });
    }
}
