/*
 * Only shows the activity_image_view layout; it reads no intent data and binds no views.
 */
package com.brinorel.stockinfo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
    }
}
