package com.evreno.keyboard.event;

/**
 * Carries no data; posted when settings, favourites or a refresh change the keyboard, which
 * rebuilds its view on it.
 */
public class PlaceholderEvent {
}
