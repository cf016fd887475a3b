package com.torreza.core;

public class NotificationConfig {
    /**
     * Defaults to true when the object comes from the no-arg constructor.
     */
    @JsonKey(name = "s_c_noti")
    public boolean showNotification = true;
}
