package com.brinorel.stockinfo.lib;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * Static toast wrappers. s means success, i info and e error; all are short and shown without an
 * icon. l shows a plain long Android toast.
 */
public class MyToast {

    /**
     * docs showS
     * @param context context
     * @param resId resId
     */
    public static void s(Context context, int resId) {
        // The resId forms resolve the string first, so an unknown id throws
        // Resources.NotFoundException.
        Toasty.success(context, context.getString(resId), Toast.LENGTH_SHORT, false).show();
    }

    /**
     * docs showS
     * @param context context
     * @param str str
     */
    public static void s(Context context, String str) {
        Toasty.success(context, str, Toast.LENGTH_SHORT, false).show();
    }

    /**
     * docs showS
     * @param context context
     * @param str str
     * @param time time
     */
    public static void s(Context context, String str, int time) {
        // time is passed straight through as the duration, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toasty.success(context, str, time, false).show();
    }

    /**
     * docs showS
     * @param context context
     * @param resId resId
     */
    public static void i(Context context, int resId) {
        Toasty.info(context, context.getString(resId), Toast.LENGTH_SHORT, false).show();
    }

    /**
     * docs showS
     * @param context context
     * @param str str
     */
    public static void i(Context context, String str) {
        Toasty.info(context, str, Toast.LENGTH_SHORT, false).show();
    }

    /**
     * docs showS
     * @param context context
     * @param resId resId
     */
    public static void e(Context context, int resId) {
        Toasty.error(context, context.getString(resId), Toast.LENGTH_SHORT, false).show();
    }

    /**
     * docs showS
     * @param context context
     * @param str str
     */
    public static void e(Context context, String str) {
        Toasty.error(context, str, Toast.LENGTH_SHORT, false).show();
    }

    /**
     * docs LengthLong
     * @param context context
     * @param resId resId
     */
    public static void l(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * docs LengthLong
     * @param context context
     * @param str str
     */
    public static void l(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * docs showS
     * @param context context
     * @param str str
     */
    public static void check(Context context, String str) {
        // Shows the same success toast as s(context, str).
        Toasty.success(context, str, Toast.LENGTH_SHORT, false).show();
    }
}
