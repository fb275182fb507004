/*
 * Shows a text-only notice whose title, description and sequence number come from the launching
 * intent. The share button passes that sequence number to ShareLib, and a blank description
 * finishes the screen.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.ShareLib;

import org.parceler.apache.commons.lang.StringUtils;

public class NoticeTextViewActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    Context context;
    int seq;
    String title;
    String description;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_text_view);

        context = this;

        // The sequence number defaults to 0 when the extra is missing.
        seq = getIntent().getIntExtra("NOTICE_SEQ", 0);
        title = getIntent().getStringExtra("NOTICE_TITLE");
        description = getIntent().getStringExtra("NOTICE_DESCRIPTION");

        if(StringUtils.isBlank(description)) {
            finish();
        }

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareLib.getInstance().shareNotice(context, seq);
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        // Title and description are shown exactly as received, and a null title leaves the toolbar
        // text empty.
        toolbarTitle.setText(title);

        TextView descriptionText = findViewById(R.id.description);
        descriptionText.setText(description);
    }


}
