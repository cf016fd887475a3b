package com.torreza.core;

/**
 * Posted on EventBus when the user closes a ClosePopup.
 */
public class PopupClosedEvent {
}
