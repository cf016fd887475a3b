/*
 * Holds the ad configuration that Gson builds from the server's JSON, with the serialized names
 * mapping snake_case keys onto fields of this class and of its three inner classes: DSP entries,
 * slots, and each slot's ordered flow of ad units. validate walks the whole tree from the top down
 * and passes each list index to the child validators, so log messages name the failing entry. A
 * single failing entry rejects the whole config. Lookups scan the lists in order and return the
 * first match, so duplicate names or ids resolve to the earliest entry.
 */
package com.torreza.core;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ConfigClass(value = "AdConfigBean")
public class AdConfig implements ByteSerializable, Serializable {

    /**
     * Defaults here apply whenever a key is absent from the JSON, because the parser's instance
     * creator builds the object through its constructor first.
     */
    @SerializedName(value = "version")
    private String version = "0";

    @SerializedName(value = "segment_id")
    private String segmentId = "";

    /**
     * Seconds, not milliseconds; validate accepts 60 through 86400 inclusive, and the default
     * 10800 passes.
     */
    @SerializedName(value = "update_interval")
    private int updateInterval = 3 * 3600;  // 3 hours

    @SerializedName(value = "dsp_info")
    private ArrayList<DspInfo> dspInfo = new ArrayList<>();

    @SerializedName(value = "slot_list")
    private ArrayList<SlotConfig> slotList = new ArrayList<>();

    @Override
    public String toString() {
        // A new Gson per call serializes every field, nested lists included, under their
        // serialized names, and toBytes reuses this JSON text.
        return new Gson().toJson(this);
    }

    @Override
    public byte[] toBytes() {
        return toString().getBytes();
    }

    public String getVersion() {
        return version;
    }

    public String getSegmentId() {
        return segmentId;
    }

    /**
     * Multiplies in int: the validated maximum 86400 gives 86,400,000 ms, well inside int range,
     * and the default 10800 gives 10,800,000.
     */
    protected long getUpdateIntervalMillis() {
        return updateInterval * 1000;
    }

    /**
     * Returns the list field itself, so changes made through it are changes to this config.
     */
    public List<DspInfo> getDspList() {
        return dspInfo;
    }

    public List<SlotConfig> getSlotList() {
        return slotList;
    }

    /**
     * Null entries and entries without a name are skipped; a null dspName matches nothing because
     * equals(null) is false, and the result is null when no entry matches.
     */
    public DspInfo findDsp(String dspName) {
        for (DspInfo dspinfo : dspInfo) {
            if (dspinfo != null && dspinfo.getName() != null
                    && dspinfo.getName().equals(dspName)) {
                return dspinfo;
            }
        }
        return null;
    }

    /**
     * Same first-match scan as findDsp, keyed on slot id; null entries and null ids are skipped.
     */
    public SlotConfig findSlot(String slotId) {
        for (SlotConfig slotInfo : slotList) {
            if (slotInfo != null && slotInfo.getSlotId() != null
                    && slotInfo.getSlotId().equals(slotId)) {
                return slotInfo;
            }
        }
        return null;
    }

    /**
     * Collects, across all slots in list order, the ad unit ids of flow items whose dsp name
     * equals adFormat.toString(); duplicates are kept and the list is empty when nothing matches.
     * Every slot's sequence_flow must be non-null, which validate checks.
     */
    public List<String> getAdUnitIds(AdFormat adFormat) {
        List<String> adUnitIds = new ArrayList<>();
        String dspName = adFormat.toString();
        List<SlotConfig> slots = getSlotList();
        for (SlotConfig slot : slots) {
            List<AdFlowItem> adFlowItems = slot.getSequenceFlows();
            for (AdFlowItem adFlowItem : adFlowItems) {
                if (dspName.equals(adFlowItem.getDspName())) {
                    adUnitIds.add(adFlowItem.getAdUnitId());
                }
            }
        }

        return adUnitIds;
    }

    /**
     * Returns the id of the first slot whose flow contains adUnitId, or null; adUnitId must be
     * non-null since equals is called on it.
     */
    public String findSlotIdByAdUnitId(String adUnitId) {
        List<SlotConfig> slots = getSlotList();
        for (SlotConfig slot : slots) {
            List<AdFlowItem> adFlowItems = slot.getSequenceFlows();
            for (AdFlowItem adFlowItem : adFlowItems) {
                if (adUnitId.equals(adFlowItem.getAdUnitId())) {
                    return slot.getSlotId();
                }
            }
        }

        return null;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, logging why. A config passes only
     * when version is non-empty, the interval is in range, dsp_info is non-null (an empty list is
     * fine), slot_list has at least one entry, and every entry passes its own check.
     */
    protected boolean validate() {
        if (TextUtils.isEmpty(version)) {
            AppLog.warn("cfg_tag is empty");
            return false;
        }

        // Example: 30 fails here, 60 and 86400 pass, and 86401 fails at the next check.
        if (updateInterval < 60) {
            AppLog.warn("update_interval is too small");
            return false;
        }
        if (updateInterval > 24 * 3600) {
            AppLog.warn("update_interval is too large");
            return false;
        }

        if (dspInfo == null) {
            AppLog.warn("dsp_info is invalid");
            return false;
        }
        if (slotList == null || slotList.isEmpty()) {
            AppLog.warn("slot_list is invalid");
            return false;
        }

        // A null element rejects the config outright rather than being skipped.
        for (int i = 0; i < dspInfo.size(); i++) {
            DspInfo dspinfo = dspInfo.get(i);
            if (dspinfo == null) {
                AppLog.info("dsp_info[%d] is null", i);
                return false;
            } else {
                if (!dspinfo.validate(i)) {
                    return false;
                }
            }
        }

        for (int i = 0; i < slotList.size(); i++) {
            SlotConfig slotInfo = slotList.get(i);
            if (slotInfo == null) {
                AppLog.info("slot_list[%d] is null", i);
                return false;
            } else {
                if (!slotInfo.validate(i)) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * DSP entry looked up by name; lifetime is in seconds.
     */
    public class DspInfo implements Serializable {
        @SerializedName(value = "name")
        private String name;

        @SerializedName(value = "lifetime")
        private int lifetime;

        @SerializedName(value = "appid")
        private String appId;

        public String getName() {
            return name;
        }

        /**
         * Multiplying by 1000L computes the product in long; a lifetime of 3,000,000 gives
         * 3,000,000,000 ms, which an int could not hold.
         */
        public long getLifetimeMillis() {
            return lifetime * 1000L;
        }

        public String getAppId() {
            return appId;
        }

        /**
         * Requires a non-empty name and a lifetime of zero or more; index only feeds the log text.
         */
        protected boolean validate(int index) {
            if (TextUtils.isEmpty(name)) {
                AppLog.info("dsp_info[%d].name is empty", index);
                return false;
            }

            if (lifetime < 0) {
                AppLog.info("dsp_info[%d].exp_time is invalid", index);
                return false;
            }

            // a missing appid is only logged, not rejected
            if (TextUtils.isEmpty(appId)) {
                AppLog.info("dsp_info[%d].appid is empty", index);
            }

            return true;
        }
    }


    /**
     * Slot entry: an id and name, status and strategy numbers, and the ordered sequence_flow that
     * getAdUnitIds and findSlotIdByAdUnitId search.
     */
    public class SlotConfig implements Serializable {
        @SerializedName(value = "slot_id")
        private String slotId;

        @SerializedName(value = "slot_name")
        private String slotName;

        @SerializedName(value = "open_status")
        private boolean openStatus;

        @SerializedName(value = "cache_strategy")
        private int cacheStrategy;

        @SerializedName(value = "load_strategy")
        private int loadStrategy;

        @SerializedName(value = "native_switch")
        private int nativeSwitch;

        @SerializedName(value = "preload_n_flow")
        private int preloadNFlow;

        @SerializedName(value = "ad_best_line_high")
        private int adBestLineHigh;

        @SerializedName(value = "ad_best_line_low")
        private int adBestLineLow;

        @SerializedName(value = "sequence_flow")
        private ArrayList<AdFlowItem> sequenceFlow;

        @SerializedName(value = "switch_window")
        private int switchWindow;

        @SerializedName(value = "switch_threshold")
        private int switchThreshold;

        public String getSlotId() {
            return slotId;
        }

        public String getSlotName() {
            return slotName;
        }

        public int getCacheStrategy() {
            return cacheStrategy;
        }

        public int getLoadStrategy() {
            return loadStrategy;
        }

        /**
         * Only the value 1 counts as on; 0, 2 or any other number is off.
         */
        public boolean isNativeSwitchOn() {
            return nativeSwitch == 1;
        }

        public int getAdBestLineHigh() {
            return adBestLineHigh;
        }

        public int getAdBestLineLow() {
            return adBestLineLow;
        }

        public int getPreloadNFlow() {
            return preloadNFlow;
        }

        public List<AdFlowItem> getSequenceFlows() {
            return sequenceFlow;
        }

        /** How many recent loads AdFlowControl weighs (native_switch on). */
        public int getSwitchWindow() {
            return switchWindow;
        }

        /** No fills within the window that move the start flow on; 0 never moves it. */
        public int getSwitchThreshold() {
            return switchThreshold;
        }

        public boolean isOpen() {
            return openStatus;
        }

        /**
         * Needs a non-empty slot_id and slot_name and a non-null sequence_flow. An empty flow
         * passes, but any null or invalid item fails the slot and therefore the whole config.
         */
        protected boolean validate(int index) {
            if (TextUtils.isEmpty(slotId)) {
                AppLog.info("slot_list[%d].slot_id is empty", index);
                return false;
            }
            if (TextUtils.isEmpty(slotName)) {
                AppLog.info("slot_list[%d].slot_name is empty", index);
                return false;
            }

            if (sequenceFlow == null) {
                AppLog.info("slot_list[%d].sequence_flow is null", index);
                return false;
            }

            for (int j = 0; j < sequenceFlow.size(); j++) {
                AdFlowItem flowItem = sequenceFlow.get(j);
                if (flowItem == null) {
                    AppLog.info("slot_list[%d].sequence_flow[%d] is invalid", index, j);
                    return false;
                } else {
                    if (!flowItem.validate(index, j)) {
                        return false;
                    }
                }
            }

            return true;
        }

        @Override
        public String toString() {
            return "SlotInfo{" +
                    "mSlotId='" + slotId + '\'' +
                    ", mSlotName='" + slotName + '\'' +
                    ", mOpenStatus=" + openStatus +
                    ", mCacheStrategy=" + cacheStrategy +
                    ", mLoadStrategy=" + loadStrategy +
                    ", mNativeSwitch=" + nativeSwitch +
                    ", mPreloaDnFlow=" + preloadNFlow +
                    ", mAdBestLineHigh=" + adBestLineHigh +
                    ", mAdBestLineLow=" + adBestLineLow +
                    ", mSequenceFlow=" + sequenceFlow +
                    '}';
        }
    }

    /**
     * One ad unit in a slot's flow: the DSP that serves it, its unit id, and an optional size
     * string with the width before an x and the height after it.
     */
    public class AdFlowItem implements Serializable {
        @SerializedName(value = "dsp_name")
        private String dspName;

        @SerializedName(value = "ad_unit_id")
        private String adUnitId;

        @SerializedName(value = "ad_size")
        private String adSize;

        @SerializedName(value = "ad_error_num")
        private int errorNum;

        @SerializedName(value = "fb_click_area")
        private int fbClickArea;

        @SerializedName(value = "admob_type")
        private int admobType;

        public String getDspName() {
            return dspName;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public int getErrorNum() {
            return errorNum;
        }

        public int getFbClickArea() {
            return fbClickArea;
        }

        public int getAdmobType() {
            return admobType;
        }

        /**
         * Splits adSize on a lowercase x, so 320x50 gives 320. Both 320X50 and 320x yield one part
         * (split drops the trailing empty string) and give Integer.MIN_VALUE. A null adSize or a
         * non-numeric part also gives Integer.MIN_VALUE, because its exception is caught.
         */
        public int getWidth() {
            try {
                String[] parts = adSize.split("x");
                if (parts.length != 2) {
                    return Integer.MIN_VALUE;
                }
                return Integer.valueOf(parts[0]);
            } catch (Exception e) {
                return Integer.MIN_VALUE;
            }
        }

        /**
         * Same parsing as getWidth but takes the second part: 320x50 gives 50, and every malformed
         * case gives Integer.MIN_VALUE.
         */
        public int getHeight() {
            try {
                String[] parts = adSize.split("x");
                if (parts.length != 2) {
                    return Integer.MIN_VALUE;
                }
                return Integer.valueOf(parts[1]);
            } catch (Exception e) {
                return Integer.MIN_VALUE;
            }
        }

        /**
         * Only dsp_name and ad_unit_id are required; a missing size, error count, click area or
         * type keeps its zero or null default.
         */
        protected boolean validate(int slotIdx, int flowIdx) {
            if (TextUtils.isEmpty(dspName)) {
                AppLog.info("slot_list[%d].sequence_flow[%d].dsp_name is empty",
                        slotIdx, flowIdx);
                return false;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                AppLog.info("slot_list[%d].sequence_flow[%d].key is empty",
                        slotIdx, flowIdx);
                return false;
            }

            return true;
        }
    }

}
