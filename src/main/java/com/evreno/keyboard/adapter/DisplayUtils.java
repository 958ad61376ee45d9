package com.evreno.keyboard.adapter;

import android.content.res.Resources;

public class DisplayUtils {
    /**
     * Uses the system's display density, so no context is needed.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
