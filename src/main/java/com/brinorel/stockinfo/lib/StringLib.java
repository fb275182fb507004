/*
 * Small string and number helpers reached through one shared instance: blank checks, truncation,
 * comma grouping, hour-minute and 조/억 wording, integer parsing with a 0 fallback, MD5 hex digests,
 * and a cleaner that strips quotes and some particles.
 */
package com.brinorel.stockinfo.lib;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class StringLib {

    private static String PHONE_NUMBER;
    private static volatile StringLib instance = null;
    public final String TAG = "StringLib";

    /**
     * getInstance
     * @return instance
     */
    public static StringLib getInstance() {

        if ( instance == null ) {

            synchronized (StringLib.class) {

                if ( instance == null ) {
                    instance = new StringLib();
                }
            }
        }

        return instance;
    }

    protected StringLib() {
        super();
    }

    /**
     * isBlank
     * @param str str
     * @return boolean
     */
    public boolean isBlank( String str ) {

        // Only null or the empty string count as blank; unlike StringUtils.isBlank,
        // whitespace-only text is not blank.
        if ( str == null ) {
            return true;
        }

        if ( str.equals("") ) {
            return true;
        }

        return false;
    }

    public String getDateYMD(String str ) {

        // Returns the first 10 characters only for strings longer than 10, and an empty string
        // otherwise.
        if ( !isBlank(str) && str.length() > 10) {
            return str.substring(0, 10);
        }

        return "";
    }

    public String getSubString(String str, int subNum ) {

        if ( str != null ) {
            // Truncates to subNum characters; null is returned as is.
            if ( str.length() > subNum ) {
                return str.substring(0, subNum);
            }

            return str;
        }
        else {
            return str;
        }
    }

    public String getCommaString(int money ) {

        // Groups digits by thousands using the default locale's separator, so 1234567 becomes
        // "1,234,567" where that separator is a comma.
        return new DecimalFormat("###,###").format(money);
    }

    public String getHourMinutes(int filmDuring ) {

        // Splits minutes into hours and a remainder: 135 gives "2시간 15분".
        return filmDuring / 60 + "시간 " + filmDuring % 60 + "분";
    }

    // int 변환
    public int getInt( String str) {

        int num = 0;

        try {
            // Null or non-numeric input, including values beyond the int range, yields 0.
            num = Integer.parseInt(str);
        }
        catch ( NumberFormatException e ) {

        }

        return num;
    }

    public String md5(String str) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        }catch (Exception e) {
            return null;
        }

        md.update(str.getBytes());

        // Signum 1 keeps the digest positive, and toString drops leading zero digits, so the loop
        // pads the result back to 32 hex characters.
        String md5 = new BigInteger(1, md.digest()).toString(16);

        while(md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    public String getHangulNumber(String money ) {

        // 만단위 이상일 경우...
        if ( getInt(money) >= 10000 ) {

            // The input is an amount in 억. From 10000 up, the last four digits become the 억 part
            // and the rest become the 조 part, so "12345" gives "1조 2,345억".
            String money2 = money.substring(money.length() - 4);

            String target = money.substring(0, money.length() - 4);

            return target + "조 " + getCommaString(getInt(money2)) + "억";

        }
        else {
            return getCommaString(getInt(money)) + "억";
        }
    }

    public String getVeryPlainText( String mSrcText ) {

        // Each pattern is a regex applied in order. Particles are removed only when followed by a
        // space, and the last pass turns double spaces into one, so longer runs are shortened
        // rather than collapsed.
        return mSrcText
                .replaceAll("<" , "")
                .replaceAll("\"" , "")
                .replaceAll("“" , "")
                .replaceAll("”" , "")
                .replaceAll("‘" , "")
                .replaceAll("’" , "")
                .replaceAll("'" , "")
                .replaceAll("\n" , "")
                .replaceAll("\\…" , " ")
                .replaceAll("\\.\\.\\.", " ")
                .replaceAll("도 ", " ")
                .replaceAll("을 ", " ")
                .replaceAll("를 ", " ")
                .replaceAll("가 ", " ")
                .replaceAll("에 ", " ")
                .replaceAll("에게 ", " ")
                .replaceAll("으로 ", " ")
                .replaceAll("  ", " ");
    }
}
