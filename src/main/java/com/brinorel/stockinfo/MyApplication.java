package com.brinorel.stockinfo;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Holds the one banner AdView that every screen moves into its own adLayout, and starts Firebase
 * for FcmLib and MyFirebaseMessagingService.
 */
public class MyApplication extends Application {

    private AdView adView;

    @Override
    public void onCreate() {
        super.onCreate();

        // No google-services resources are built, so the options are given here. They are local
        // placeholders of the right form, not a real project. FirebaseApp is static and may
        // already exist when the Application is created again in the same process.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSy000000000000000000000000000000000")
                    .setProjectId("stockinfo-local")
                    .setGcmSenderId("000000000000")
                    .build();
            FirebaseApp app = FirebaseApp.initializeApp(this, options);
            // Auto-init follows this default, so no token is fetched unless the app asks for it.
            app.setDataCollectionDefaultEnabled(false);
        }
    }

    public AdView getAdView() {
        if (adView == null) {
            adView = new AdView(this);
        }
        return adView;
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
