// A stand-in for the social SDK's Util, used by com.obratec.voice.MyEventListener (its six-digit rule).
package com.tencent.open.utils;

public class Util {

    /**
     * True when the text is not empty and all its characters are digits.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
