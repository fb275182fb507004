package com.brinorel.stockinfo.lib;

import android.util.Log;

/**
 * log helper
 * tag, msg => log
 * tag, klass, vaMsg => log
 */
public class MyLog {

    /**
     * Never assigned in this class, so it stays false and every method returns before logging.
     */
    private static boolean enabled;

    /**
     * log
     * @param tag String
     * @param msg String
     */
    public static void d(String tag, String msg) {
        if ( !enabled ) {
            return;
        }
        Log.d(tag, msg);
    }

    /**
     * log
     * @param msg String
     */
    public static void d(String msg) {
        if ( !enabled ) {
            return;
        }
        // This form always logs under the fixed tag "tag".
        Log.d("tag", msg);
    }

    /**
     * log
     * @param tag String
     * @param klass Class
     * @param vaMsg Object
     */
    public static void d(String tag, Class<?> klass, String vaMsg) {
        if ( !enabled ) {
            return;
        }
        final String msg = klass.getName() + "." + vaMsg;
        Log.d(tag, msg);
    }

    /**
     * error log
     * @param tag  tag
     * @param msg  msg
     */
    public static void e(String tag, String msg) {
        if ( !enabled ) {
            return;
        }

        Log.e(tag, msg);
    }

}
