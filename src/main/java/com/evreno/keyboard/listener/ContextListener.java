package com.evreno.keyboard.listener;

import android.content.Context;

/**
 * Told when a component gains or loses its Context.
 */
public interface ContextListener {
    void onAttach(Context context);
    void onDetach(Context context);
}
