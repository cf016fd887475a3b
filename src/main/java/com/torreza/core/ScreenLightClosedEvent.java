package com.torreza.core;

/**
 * Posted on EventBus when the screen-light activity is destroyed.
 */
public class ScreenLightClosedEvent {
}
