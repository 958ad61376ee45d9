/*
 * Root node name that the suggestion, approved and vote paths in Constants build on.
 */
package com.evreno.keyboard;

public class DatabaseConfig {
    public static String quotesRoot = "duterte_quotes";
}
