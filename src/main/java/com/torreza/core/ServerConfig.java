package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;

public class ServerConfig {

    /**
     * The host choice is fixed at class initialization from BuildFlags.DEBUG_ENABLED.
     */
    public static final String apiHost = BuildFlags.DEBUG_ENABLED ? "http://203.0.113.10:15580" : "http://config.example";
    public static final String apiBackupHost = BuildFlags.DEBUG_ENABLED ? "http://203.0.113.10:15580" : "http://config.example";

    public static final String statHost = BuildFlags.DEBUG_ENABLED ? "http://203.0.113.10:12201" : "http://monitor.example";
    public static final String uploadHost = BuildFlags.DEBUG_ENABLED ? "http://192.168.5.222:11011" : "http://stats.example";

    /**
     * Computed once when the class loads, so the application context must exist by then.
     */
    public static final float screenDensity = DisplayUtils.getDensity(PowerLightApplication.getAppContext());

    /**
     * Whether the torch is on, shared by the torch controller, the torch button and the torch
     * screen. False until assigned.
     */
    public static boolean torchOn;
    /** False until assigned; nothing sets or reads it. */
    public static boolean verbose;
}
