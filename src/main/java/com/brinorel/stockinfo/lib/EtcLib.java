/*
 * Gathers stateless device and system helpers behind a lazily created singleton, plus fixed lists
 * of category labels. Each method reads the Build fields, BuildConfig or system service it needs
 * on every call, so nothing is cached between calls. The notification pair works together:
 * setNotificationChannel creates the app's channel with sound and vibration off, and
 * getNotificationChannel looks it up by the same Constant.NOTI_CHANNEL_ID.
 */
package com.brinorel.stockinfo.lib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brinorel.stockinfo.BuildConfig;
import com.brinorel.stockinfo.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class EtcLib {
    public final String TAG = EtcLib.class.getSimpleName();

    /**
     * volatile plus the second null check inside the lock make sure only one instance is built,
     * even when threads race on the first call.
     */
    private static volatile EtcLib instance = null;
    public static EtcLib getInstance() {
        if( instance == null ) {
            synchronized( EtcLib.class ) {
                if( instance == null ) {
                    instance = new EtcLib();
                }
            }
        }
        return instance;
    }

    // 기기 아이디 (회원 키)
    public String getDeviceId(Context context) {
        // Reads the system ANDROID_ID setting, which a factory reset changes, unlike getDeviceId2.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A second id built only from the hardware fields, so it stays the same after a factory reset.
     */
    public String getDeviceId2() {
        // The fields are joined with no separator, so devices of the same model and build produce
        // the same string and therefore the same id.
        String hw = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes builds a type 3 (MD5-based) UUID, so the same string always yields the
        // same id; getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(hw.getBytes()).toString();
    }

    public int getVersionCode(Context context) {
        // The context is unused here; both values are fixed into BuildConfig when the app is
        // built.
        return BuildConfig.VERSION_CODE;
    }

    public String getVersionName(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    public boolean isEmulator() {
        // True as soon as any one of the build-string checks matches, so a real device reporting
        // such strings also counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies a window token, so the hide request
        // is still made.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 길게 누름 확인용 짧은 진동
    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 20 milliseconds; when the service lookup returns null, nothing
        // happens.
        if (vibrator != null) vibrator.vibrate(20);
    }

    // dp → px
    public int getPx(Context context, int dp) {
        // The cast truncates toward zero. Example: 10 dp at density 2.625 gives 26.25, returned as
        // 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is awake for the user, which is normally when the
        // screen is on.
        return pm.isInteractive();
    }

    public boolean isDeviceLock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

    public boolean isCallActive(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only MODE_IN_CALL counts, so calls that put audio in MODE_IN_COMMUNICATION return false.
        return am.getMode() == AudioManager.MODE_IN_CALL;
    }

    // 알림 채널: 소리는 SoundLib 이 직접 내므로 채널은 무음
    public NotificationChannel getNotificationChannel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null until setNotificationChannel has created the channel.
        return nm.getNotificationChannel(Constant.NOTI_CHANNEL_ID);
    }

    public void setNotificationChannel(Context context) {
        // Creating a channel whose id already exists does not reset its sound or vibration
        // settings; the system keeps those from the first creation or the user's changes.
        NotificationChannel channel = new NotificationChannel(Constant.NOTI_CHANNEL_ID,
                Constant.NOTI_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(channel);
    }

    // 최신 뉴스 분류 (서버 kind 값)
    public ArrayList<String> getNewsKindList() {
        // Each list method builds a new ArrayList, so a caller may add or remove entries without
        // changing what later callers get.
        return new ArrayList<>(Arrays.asList("전체", "속보", "단독", "공시", "특징주", "체크", "정부일정", "뉴스"));
    }

    // 뉴스픽 분류 (서버 pickType 값)
    public ArrayList<String> getNewsPickTypeList() {
        return new ArrayList<>(Arrays.asList("전체", "이슈", "종목", "정치", "공시", "임상"));
    }

    // 오늘 뉴스 시간 범위: 순서가 12, 6, 3, 1 시간 (NewsTodayActivity 가 위치로 읽음)
    public ArrayList<String> getNewsTodayHourTypeList() {
        return new ArrayList<>(Arrays.asList("12시간", "6시간", "3시간", "1시간"));
    }

    // 수익 인증 구분 ("수익" 이면 isEarning)
    public ArrayList<String> getEarningTypeList() {
        return new ArrayList<>(Arrays.asList("수익", "손실"));
    }
}
