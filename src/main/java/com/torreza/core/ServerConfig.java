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
     * Mutable static flags, false until assigned.
     */
    public static boolean testMode;
    public static boolean verbose;
}
