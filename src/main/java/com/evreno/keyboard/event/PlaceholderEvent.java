package com.evreno.keyboard.event;

/**
 * Event type with no fields; nothing in these files posts or subscribes to it.
 */
public class PlaceholderEvent {
}
