/*
 * Database paths are built from the quotes root once, when the class first loads, so later changes
 * to that root do not reach them. minVotes is both the filter floor and the auto-approval count.
 */
package com.evreno.keyboard;

public class Constants {
    public static String suggestionsPath = DatabaseConfig.quotesRoot + "_suggestions";
    public static String approvedPath = DatabaseConfig.quotesRoot + "_approved";
    public static String votesPath = DatabaseConfig.quotesRoot + "_votes";
    public static String sortField = "tolower_and_stripped";

    public static int minVotes = 5;
    public static String prefsName = "setov";
    public static String nameKey = "yourname";
}
