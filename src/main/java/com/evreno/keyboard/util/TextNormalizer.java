package com.evreno.keyboard.util;

import java.util.Locale;

/**
 * Gives the form that words are sorted and matched by.
 */
public class TextNormalizer {
    /**
     * Lower case, keeping only letters and digits, so "Hello, World" and "hello world" match.
     */
    public static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
