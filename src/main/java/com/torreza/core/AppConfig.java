/*
 * Typed app settings tree whose private fields are filled when ConfigHolder parses JSON into this
 * class. Every nested group is created lazily on its first get. Each numeric getter treats zero as
 * unset and returns a built-in default instead, so zero can never be configured. The groups are
 * non-static inner classes, so each belongs to the AppConfig that created it.
 */
package com.torreza.core;

public class AppConfig implements VersionedConfig{

    /**
     * ConfigHolder compares this value to choose between the stored file and the bundled asset; a
     * default-built instance reports 1.
     */
    private long version = 1L;

    @Override
    public long getVersion() {
        return version;
    }

    private GroupConfig groupConfig;


    public GroupConfig getGroupConfig(){
        if (groupConfig == null) {
            groupConfig = new GroupConfig();
        }
        return groupConfig;
    }


    public class GroupConfig {

        /**
         * The defaults are 120,000 ms, which is two minutes, and a count of 3.
         */
        private  int hideIntervalMs = 2 * 60 * 1000;
        private int hideCount = 3;

        private IntervalConfig intervalConfig;
        private ExpireConfig expireConfig;

        public IntervalConfig getIntervalConfig() {
            if (intervalConfig == null) {
                intervalConfig = new IntervalConfig();
            }
            return intervalConfig;
        }

        public ExpireConfig getExpireConfig() {
            if (expireConfig == null) {
                expireConfig = new ExpireConfig();
            }
            return expireConfig;
        }
    }

    public class IntervalConfig {

        private long first;
        private long second;

        public long getFirstInterval() {
            // An unset first interval gives 600,000 ms (10 minutes), and an unset second interval
            // gives 210,000 ms (3.5 minutes).
            return first == 0 ? 10 * 60 * 1000L : first;
        }

        public long getSecondInterval() {
            return second == 0 ? 210 * 1000L : second;
        }
    }

    public class ExpireConfig {

        private long expireTime;

        public long getExpireTime() {
            // The default of 432,000,000 ms is five days. The product is computed in int and still
            // fits below Integer.MAX_VALUE before it widens to long.
            return expireTime == 0 ? 5 * 24 * 60 * 60 * 1000 : expireTime;
        }
    }


    public class ScanConfig{
        private  int size ;
        private double rate ;
        private int count ;
        public int getCount(){
            // An unset count, size or rate falls back to 18, 512 or 518,400.0 (1920 times 270); a
            // rate of exactly 0.0 counts as unset.
            return count ==0?18 : count;
        }

        public int getSize(){
            return size == 0? 512 : size;
        }

        public double getRate(){
            return rate == 0.0 ? 1920.0*270: rate;
        }
    }

    private ScanConfig scanConfig;
    public ScanConfig getScanConfig(){
        if(scanConfig == null){
            scanConfig = new ScanConfig();
        }
        return scanConfig;
    }

    public class BoostSettings {

        private RescanSettings rescanSettings;

        public RescanSettings getRescanSettings() {
            if (rescanSettings == null) {
                rescanSettings = new RescanSettings();
            }
            return rescanSettings;
        }
    }

    public class RescanSettings {

        private long interval;

        public long getInterval() {
            // Unset gives 180,000 ms, three minutes: a boost within that time reuses the last scan.
            return interval == 0 ? 3 * 60 * 1000L : interval;
        }
    }

    private BoostSettings boostSettings;
    public BoostSettings getBoostSettings(){
        if(boostSettings == null){
            boostSettings = new BoostSettings();
        }
        return boostSettings;
    }

    private String channel;

    public String getChannel(){
        // A null channel, as when the key is absent from the JSON, yields "1".
        return  channel == null ? "1":channel;
    }
}
