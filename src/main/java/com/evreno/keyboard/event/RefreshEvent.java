package com.evreno.keyboard.event;

/**
 * Carries no data; subscribers treat its arrival alone as the signal to reload.
 */
public class RefreshEvent {
    // Posted when the suggestion list should be reloaded
}
