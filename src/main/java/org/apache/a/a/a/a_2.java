package org.apache.a.a.a;

import android.text.TextUtils;

public class a_2 {

    /**
     * Capitalizes the first letter of each whitespace-separated word.
     */
    public static String a(String str) {
        return a(str, null);
    }

    /**
     * Capitalizes the first letter of each word, words being separated by the
     * given delimiters (whitespace when {@code null}). An empty delimiter array
     * leaves the string unchanged.
     */
    public static String a(String str, char... whitespace) {
        // -1 marks "no array given", so that it differs from an empty one, which returns the input
        // unchanged.
        int delimLen = (whitespace == null ? -1 : whitespace.length);
        if (TextUtils.isEmpty(str) || delimLen == 0) {
            return str;
        }
        char buffer[] = str.toCharArray();
        boolean capitalizeNext = true;
        // A delimiter sets the flag, and only the first non-delimiter after it is changed. For
        // example, "ab  cd" becomes "Ab  Cd".
        for (int i = 0; i < buffer.length; i++) {
            char ch = buffer[i];
            if (a(ch, whitespace)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                // Only the first letter is changed; the rest of the word keeps its case, so
                // "hELLO" becomes "HELLO".
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(buffer);
    }

    /**
     * Returns true if the character is one of the delimiters, or whitespace
     * when no delimiters are given.
     */
    private static boolean a(char ch, char whitespace[]) {
        if (whitespace == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : whitespace) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }

}
