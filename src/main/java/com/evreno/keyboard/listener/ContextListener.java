package com.evreno.keyboard.listener;

import android.content.Context;

/**
 * Told when a row is picked up for a drag or swipe, and when it is let go.
 */
public interface ContextListener {
    void onItemSelected(Context context);
    void onItemClear(Context context);
}
