/*
 * Gson reads this flag from key s_c_noti; it stays true when the key is absent.
 */
package com.torreza.core;

import com.google.gson.annotations.SerializedName;

public class NotificationConfig {
    @SerializedName(value = "s_c_noti")
    public boolean showNotification = true;
}
