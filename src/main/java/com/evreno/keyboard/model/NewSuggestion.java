/*
 * Builds a new submission through generate(): it stamps the current time, stores the word,
 * language and author, records the signed-in user's uid when there is one, starts votes at zero,
 * and stores the normalized word used for duplicate lookups.
 */
package com.evreno.keyboard.model;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.evreno.keyboard.util.TextNormalizer;

public class NewSuggestion extends Suggestion {
    public transient boolean animate = false;
    public NewSuggestion() {
    }

    public static NewSuggestion generate(String word, String language, String author) {
        NewSuggestion suggestion = new NewSuggestion();
        suggestion.timestamp = System.currentTimeMillis();
        suggestion.swearWord = word;
        suggestion.lang = language;
        suggestion.suggestedBy = author;
        try {
            // With no signed-in user, getCurrentUser() returns null; the resulting exception is
            // caught and the hash stays null.
            suggestion.suggestedByHash = FirebaseAuth.getInstance().getCurrentUser().getUid();
        } catch (Exception e) {
            // no signed-in user, leave the hash empty
        }
        suggestion.votes = 0;
        suggestion.tolower_and_stripped = TextNormalizer.normalize(word);
        return suggestion;
    }

    public String getFormattedVotes(Context context) {
        return String.valueOf(votes);
    }

}
