/*
 * A suggestion record with public fields and a no-argument constructor. getFormattedSuggestedBy
 * returns an empty string when suggestedBy is null or empty, and otherwise inserts it into a
 * localized format string.
 */
package com.evreno.keyboard.model;

import android.content.Context;
import android.text.TextUtils;

import com.evreno.dutertequotes.R;

public class Suggestion {
    public String lang;
    public String category;
    public String swearWord;
    public String suggestedBy;
    public String suggestedByHash;

    public long timestamp;
    public long votes;
    public long negative_votes;
    // not saved
    transient public String key;
    public String tolower_and_stripped;

    public String getFormattedSuggestedBy(Context context) {
        if(TextUtils.isEmpty(suggestedBy)) return "";
        return String.format(context.getString(R.string.suggested_by_sOrVerse), suggestedBy);
    }

    public Suggestion() {

    }
}
