/*
 * Displays a message received in the STR extra and offers four ways to leave the screen. Back and
 * close only finish the activity. Buy and talk first open the point-purchase screen or an external
 * chat link, then finish, so this screen is not left in the back stack behind them.
 */
package com.brinorel.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinorel.stockinfo.lib.GoLib;

public class StateMessageActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();

    Context context;

    String message;
    TextView messageText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_message);

        context = this;

        Intent intent = getIntent();
        // When the STR extra is absent this is null and the message text shows as empty.
        message = intent.getStringExtra("STR");

        setView();
    }


    public void setView(){

        messageText = findViewById(R.id.message);
        messageText.setText(message);

        findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BuyPointActivity.class);
                // The next screen is started before finish, so returning from it skips this
                // message screen.
                finish();
            }
        });

        findViewById(R.id.talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWeb(context, "https://open.kakao.com/o/sExample1");
                finish();
            }
        });


    }



}
