/*
 * Wraps Firebase Cloud Messaging topic subscriptions and sends the device's FCM token to the app's
 * backend through a Retrofit RemoteService. Token updates run asynchronously, and their outcome is
 * only logged; topic calls are fire-and-forget. The class is meant to be reached through the
 * lazily created getInstance singleton.
 */
package com.brinorel.stockinfo.lib;

import com.google.firebase.messaging.FirebaseMessaging;
import com.brinorel.stockinfo.remote.RemoteService;
import com.brinorel.stockinfo.remote.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmLib {

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile FcmLib instance;

    public static FcmLib getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from both creating one.
        if (instance == null) {
            synchronized (FcmLib.class) {
                if (instance == null) {
                    instance = new FcmLib();
                }
            }
        }

        return instance;
    }

    public FcmLib() {
    }

    public final String TAG = "FcmLib";

    public void updateFcmToken(String memberId, String token) {
        Call<ResponseBody> call = ServiceGenerator.createService(RemoteService.class)
                .updateFcmToken(memberId, token);
        // enqueue runs the request off the calling thread, so this method returns before the
        // server answers.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Responses that are not successful produce no log.
                if (response.isSuccessful()) {
                    MyLog.d(TAG, "success " + response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers transport errors; the fixed message assumes lost connectivity,
                // but t holds the actual cause.
                MyLog.d(TAG, "no internet connectivity");
                MyLog.d(TAG, t.toString());
            }
        });
    }

    public void subscribeToTopicAll() {
        // Every caller of this method joins the single "STOCKINFO" topic, and
        // unsubscribeToTopicAll removes the same name.
        FirebaseMessaging.getInstance().subscribeToTopic("STOCKINFO");
        MyLog.d(TAG, "===================== subscribeToTopicAll");
    }

    public void unsubscribeToTopicAll() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("STOCKINFO");
        MyLog.d(TAG, "===================== unsubscribeToTopicAll");
    }

    public void subscribeToMentor(String mentorId) {
        MyLog.d(TAG, "===================== subscribeToMentor MENTOR" + mentorId);
        // The topic name is MENTOR followed by the raw id, so id 12 gives "MENTOR12"; subscribing
        // and unsubscribing must build it the same way.
        FirebaseMessaging.getInstance().subscribeToTopic("MENTOR" + mentorId);
    }

    public void unsubscribeToMentor(String mentorId) {
        MyLog.d(TAG, "===================== unsubscribeToMentor MENTOR" + mentorId);
        FirebaseMessaging.getInstance().unsubscribeFromTopic("MENTOR" + mentorId);
    }

}
