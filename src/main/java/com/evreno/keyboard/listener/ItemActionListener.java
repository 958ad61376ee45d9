/*
 * One-method callback that receives a Suggestion through onSuggestionAction.
 */
package com.evreno.keyboard.listener;

import com.evreno.keyboard.model.Suggestion;

public interface ItemActionListener {
    void onSuggestionAction(Suggestion data);
}
