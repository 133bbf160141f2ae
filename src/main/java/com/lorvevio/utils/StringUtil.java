/*
 * Checks and splits user-entered strings: trimmed list copies, two-digit dotted dates, phone
 * numbers, email addresses, and splitting on a separator into a fixed number of slots.
 */
package com.lorvevio.utils;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StringUtil {
    public static ArrayList<String> getArrayList(String[] array) {
        ArrayList<String> list = new ArrayList<String>();
        for (String number : array)
            list.add(number.trim());
        return list;
    }
    public static boolean isDate(String date) {
        // "05.12" matches but "5.12" does not, since both parts need exactly two digits.
        return Pattern.matches("[0-9]{2}[.]{1}[0-9]{2}", date);
    }

    public static boolean isTelNumber(String number) {
        // Only digits and '+' are allowed and the length must exceed 2, e.g. "+380" is true and
        // "12" is false.
        return number.length()>2 ? Pattern.matches("[0-9[+]]{"+number.length()+"}", number) : false;
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // splits into len parts; empty parts stay null
    public static String[] split(String line, String splittedSymbol, int len)
            throws ArrayIndexOutOfBoundsException {
        String[] splittedArray = new String[len];
        int lastIndexOfSymbol = 0;

        // The added separator lets the last piece end at a found index. For "5.12" with len 2 the
        // result is "5" and "12"; text beyond len pieces is dropped.
        line = line + splittedSymbol;
        for (int i = 0; i < len; i++) {
            int currentIndexOfSymbol = line.indexOf(splittedSymbol,
                    lastIndexOfSymbol);
            // Two separators next to each other give an empty piece, which stays null, e.g. "a..b"
            // with len 3 gives "a", null, "b".
            if (!(currentIndexOfSymbol == -1 || lastIndexOfSymbol == currentIndexOfSymbol)) {
                splittedArray[i] = line.substring(lastIndexOfSymbol,
                        currentIndexOfSymbol);
            }
            // After the last piece the remaining slots stay null.
            if (currentIndexOfSymbol == -1)
                break;
            lastIndexOfSymbol = currentIndexOfSymbol + splittedSymbol.length();
        }
        return splittedArray;
    }

    private StringUtil() {
        // no instances
    }
}
