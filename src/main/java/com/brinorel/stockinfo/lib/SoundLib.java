/*
 * Plays notification feedback chosen by a stored index. Index 5 is silent, 4 vibrates, 6 plays a
 * voice clip from Constant.RINGTONE_SOUND_VOICE_IDS, and any other value indexes
 * Constant.RINGTONE_SOUND_IDS; clips are played as android.resource URIs through RingtoneManager.
 * playNotiSound(Context, String) applies this to a category after checking the ring volume, the
 * quiet-hours window in isAlarmNotTime and the static isPlaying flag. playNotiSoundIndex plays a
 * given index without those checks.
 */
package com.brinorel.stockinfo.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.brinorel.stockinfo.Constant;

public class SoundLib {

    private static volatile SoundLib instance = null;
    public final String TAG = "SoundLib";
    /**
     * Shared by all callers and set while playNotiSound(Context, String) runs, so a second call
     * arriving meanwhile returns without sound.
     */
    private static boolean isPlaying = false;
    private static String PHONE_NUMBER;

    /**
     * getInstance
     * @return instance
     */
    public static SoundLib getInstance() {

        if ( instance == null ) {

            synchronized (SoundLib.class) {

                if ( instance == null ) {
                    instance = new SoundLib();
                }
            }
        }

        return instance;
    }

    protected SoundLib() {
        super();
    }

    /**
     * Reads the ring stream volume, so a muted ringer suppresses every option in playNotiSound,
     * vibration included.
     */
    private int getSoundVolume(Context context) {

        int currentVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
        return currentVolume;
    }

    /**
     * playNotiSoundIndex
     *
     * @param context      context
     * @param soundId soundId
     */
    public void playNotiSoundIndex(Context context, int soundId) {

        // None of the volume, quiet-hours or isPlaying checks apply here. The voice option always
        // uses the first voice clip and then shows an explanatory toast.
        if ( soundId == 5 ) {
            return;
        }
        else if ( soundId == 4 ) {
            getInstance().playVibrate(context);
        }
        else if ( soundId == 6 ) {

            Ringtone ringtone = null;

            int realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[0];

            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + realSoundId);

            // If play throws after a ringtone was obtained, the ringtone is stopped when already
            // playing. A null from getRingtone surfaces as an exception caught here.
            try {
                ringtone = RingtoneManager.getRingtone(context, uri);
                ringtone.play();

            } catch (Exception e) {

                if ( ringtone != null ) {
                    if ( ringtone.isPlaying() ) {
                        ringtone.stop();
                    }
                }

                e.printStackTrace();
            }

            MyToast.i(context, "뉴스, 속보, 단독, 특징주, 공시, 체크, 정부일정이 도착할 때 음성으로 출력됩니다.");
        }
        else {

            Ringtone ringtone = null;

            // soundId must be a valid index into RINGTONE_SOUND_IDS.
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + Constant.RINGTONE_SOUND_IDS[soundId]);

            try {
                ringtone = RingtoneManager.getRingtone(context, uri);
                ringtone.play();
            } catch (Exception e) {

                if ( ringtone != null ) {
                    if ( ringtone.isPlaying() ) {
                        ringtone.stop();
                    }
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * playNoti
     * @param context context
     * @param category category
     */
    public void playNotiSound( Context context, String category ) {

        // The checks run in order: muted ringer, quiet hours, then a call already in progress.
        // Each returns before isPlaying is set.
        if ( getSoundVolume(context) == 0 ) {
            return;
        }

        if ( isAlarmNotTime(context) ) {
            return;
        }

        if ( isPlaying ) {
            return;
        }

        isPlaying = true;

        // The stored index selects the same options as playNotiSoundIndex; index 5 does nothing
        // and only reaches the flag reset.
        int soundId = new PrefLib(context).getRingtoneSoundIndex();

        MyLog.d("=================soundIndex" + soundId);

        // 어느쪽도 아닌 경우 사운드 미출럭
        if ( soundId == 5 ) {
        }
        else if ( soundId == 4 ) {
            getInstance().playVibrate(context);
        }
        else if ( soundId == 6 ) {

            // 아나운스
            int realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[8];

            if ( category.equals("뉴스") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[0];
            }
            else if ( category.equals("속보") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[1];
            }
            else if ( category.equals("단독") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[2];
            }
            else if ( category.equals("특징주") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[3];
            }
            else if ( category.equals("공시") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[4];
            }
            else if ( category.equals("키워드") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[5];
            }
            else if ( category.equals("체크") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[6];
            }
            else if ( category.equals("정부일정") ) {
                realSoundId = Constant.RINGTONE_SOUND_VOICE_IDS[7];
            }

            try {
                Ringtone ringtone = RingtoneManager.getRingtone( context,
                        Uri.parse(
                                "android.resource://"
                                        + context.getPackageName()
                                        + "/" + realSoundId
                        )
                );

                // Plays only if this Ringtone is not already playing; exceptions are printed, and
                // the flag is still cleared below.
                if (ringtone != null) {

                    if (!ringtone.isPlaying()) {

                        ringtone.play();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {

            int realSoundId = Constant.RINGTONE_SOUND_IDS[soundId];

            try {
                Ringtone ringtone = RingtoneManager.getRingtone( context,
                        Uri.parse(
                                "android.resource://"
                                        + context.getPackageName()
                                        + "/" + realSoundId
                        )
                );

                if (ringtone != null) {

                    if (!ringtone.isPlaying()) {

                        ringtone.play();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        isPlaying = false;

    }

    public void playVibrate(Context context) {

        int amplitude = new PrefLib(context).getVibrateAmplitude();

        playVibrate(context, amplitude);
    }


    public void playVibrate(Context context, int amplitude ) {

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // VibrationEffect.createOneShot accepts an amplitude of 1 to 255 or DEFAULT_AMPLITUDE and
        // throws IllegalArgumentException otherwise, so the stored amplitude must fall in that
        // range.
        vibrator.vibrate(VibrationEffect.createOneShot(300, amplitude));
    }


    /**
     * playNoti
     * @param context context
     * @param soundId soundId
     */
    public void playNotiSound(Context context, int soundId) {
        // Here soundId is a raw resource id, not an option index, and no gating checks apply.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        ringtone.play();
    }

    /**
     * 알람 금지시간 체크.
     * @param context context
     * @return isTime
     */
    public boolean isAlarmNotTime(Context context) {

        PrefLib prefLib = new PrefLib(context);
        boolean isNotTime = prefLib.getAlarmNotTimeEnabled();

        if ( !isNotTime ) {
            return false;
        }

        MyLog.d("--------------------- getHour " + DateLib.getInstance().getHour() );
        MyLog.d("--------------------- getMinutes " + DateLib.getInstance().getMinutes() );

        // Converts the current time and both stored bounds to minutes since midnight; both ends of
        // the window are inclusive.
        int time = (DateLib.getInstance().getHour() * 60) + (DateLib.getInstance().getMinutes());

        int time1 = (prefLib.getAlarmNotTimeHour1() * 60) + (prefLib.getAlarmNotTimeMinutes1());
        int time2 = (prefLib.getAlarmNotTimeHour2() * 60) + (prefLib.getAlarmNotTimeMinutes2());

        // A start later than the end means the window wraps past midnight. With 22:00 (1320) to
        // 07:00 (420), 23:30 (1410) and 06:00 (360) fall inside, and 12:00 (720) does not. Equal
        // bounds cover only that one minute.
        if ( time1 > time2 ) {

            if ( time1 <= time ||
                    time <= time2 ) {
                return true;
            } else {
                return false;
            }

        }
        else if ( time1 <= time &&
                time <= time2 ) {
            return true;
        }
        else {
            return false;
        }
    }
}
