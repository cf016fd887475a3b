/*
 * Holds one snapshot of the battery broadcast: the Intent constructor copies each battery extra,
 * stamps the read time and derives mAh values from the shared design capacity. The time getters
 * turn level and scale into minutes through the low and high factors from AdjZoneUtil, and the
 * parts getters split those minutes into hours and minutes. Instances move between components as a
 * Parcel, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.torreza.torchlight.sarah.powerOptimize.data;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.torreza.core.AdjZoneUtil;
import com.torreza.torchlight.sarah.PowerLightApplication;
import com.torreza.core.BatteryCapacityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryInfo implements Parcelable, Cloneable {

    // 从 Intent 读取的数据
    private int status; // BatteryManager.EXTRA_STATUS - 充电状态
    private int health; // BatteryManager.EXTRA_HEALTH - 电池健康度
    private boolean present; // BatteryManager.EXTRA_PRESENT - 是否有电池
    private int level; // BatteryManager.EXTRA_LEVEL - 当前电量（绝对值）
    private int scale; // BatteryManager.EXTRA_SCALE - 最大电量（绝对值）
    private int iconSmallResId; // BatteryManager.EXTRA_ICON_SMALL - 小图标资源 ID
    private int plugged; // BatteryManager.EXTRA_PLUGGED - 充电方式
    private int voltage; // BatteryManager.EXTRA_VOLTAGE - 电池电压（mV）
    private int temperature; // BatteryManager.EXTRA_TEMPERATURE - 电池温度
    private String technology; // BatteryManager.EXTRA_TECHNOLOGY - 电池类型

    // 计算的数据
    private double currentPower; // 当前电量（mAh）
    private double totalPower; // 最大电量（mAh）

    // 系统设计容量（静态缓存）
    public static double designCapacity = BatteryCapacityUtils.getDesignCapacity(PowerLightApplication.getAppContext());

    // 时间戳
    private long timestamp; // 读取时间

    public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel in) {
            return new BatteryInfo(in);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };

    private BatteryInfo() {
        // 私有构造函数
    }

    /**
     * 从 Intent 创建 BatteryInfo
     */
    public BatteryInfo(Intent intent) {
        // With a null Intent every field keeps its Java default: scale stays 0, technology stays
        // null, the timestamp is 0 and no power is calculated.
        if (intent == null) {
            return;
        }
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Scale falls back to 100 when the extra is absent, so level then reads directly as a
        // percent.
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        iconSmallResId = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0); // 获取电池电压（mV）
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0); // 获取电池温度（0.1°C）
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY); // 获取电池类型
        // An absent technology extra becomes an empty string, so later code sees a non-null value.
        if (technology == null) {
            technology = "";
        }
        timestamp = System.currentTimeMillis();
        calculatePower();
    }

    /**
     * 从 Parcel 创建 BatteryInfo
     */
    protected BatteryInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes, starting with level; reordering either
        // side shifts every later field.
        level = in.readInt();
        status = in.readInt();
        health = in.readInt();
        present = in.readInt() == 1;
        scale = in.readInt();
        iconSmallResId = in.readInt();
        plugged = in.readInt();
        voltage = in.readInt();
        temperature = in.readInt();
        technology = in.readString();
        currentPower = in.readDouble();
        totalPower = in.readDouble();
        timestamp = in.readLong();
    }

    /**
     * 获取当前剩余电量（绝对值）
     */
    public int getLevel() {
        return level;
    }
    /**
     * 获取最大电量（绝对值）
     */
    public int getScale() {
        // A zero scale is replaced by 100 and stored, so getLevelPercent never divides by zero.
        if (scale == 0) {
            scale = 100;
        }
        return scale;
    }

    /**
     * 获取预计使用时间（分钟）
     * 满电按 36 小时（2160 分钟）折算，再乘以 (系数 * 0.5 + 0.5)
     *
     * @return 预计使用时长（分钟）
     */
    public int getEstimatedMinutes() {
        // The 36.0 literal keeps the arithmetic in double until the final cast; level 50 of 100
        // gives 18 hours, 1080 minutes, scaled by 0.5 + 0.5 × the low factor, which gives 1080 for
        // a factor of 1.0 and 540 for 0.
        return (int) (level * 36.0 / scale * 60.0 * (AdjZoneUtil.getLowFactor() * 0.5 + 0.5));
    }

    /**
     * 获取两种系数估算结果之差（分钟），不足 5 分钟时取 5~9 的随机值
     */
    public int getRemainingMinutes() {
        // The result is the gap between the high-factor and low-factor estimates; with level 100
        // of 100, a high factor of 0.2 and a low factor of 0.1 it is 1296 − 1188 = 108 minutes.
        double estimatedMinutes = level * 36.0 / scale * 60.0 * (AdjZoneUtil.getLowFactor() * 0.5 + 0.5);

        int remaining = (int) (level * 36.0 / scale * 60.0 * (AdjZoneUtil.getHighFactor() * 0.5 + 0.5) - estimatedMinutes);

        // 如果剩余时间太短（<5分钟），返回一个随机值
        if (remaining < 5) {
            // A fresh Random is used on each call, so two calls can return different values from 5
            // to 9; callers needing a stable figure must keep the first result.
            remaining = 5 + new Random().nextInt(5);
        }

        return remaining;
    }

    /**
     * 获取预计可用时间 - 拆分为小时和分钟
     *
     * @return 包含小时和分钟的列表，格式: [hours, minutes]
     */
    public List<Integer> getEstimatedTimeParts() {
        int totalMinutes = getEstimatedMinutes();
        List<Integer> parts = new ArrayList<>();

        int hours = 0;
        int minutes = 0;

        // Zero or negative totals give [0, 0]; otherwise 1080 minutes splits into [18, 0] and 135
        // into [2, 15].
        if (totalMinutes > 0) {
            hours = totalMinutes / 60;
            minutes = totalMinutes % 60;
        }

        parts.add(hours);
        parts.add(minutes);

        return parts;
    }

    /**
     * 获取剩余可用时间 - 拆分为小时和分钟
     *
     * @return 包含小时和分钟的列表，格式: [hours, minutes]
     */
    public List<Integer> getRemainingTimeParts() {
        int totalMinutes = getRemainingMinutes();
        List<Integer> parts = new ArrayList<>();

        int hours = 0;
        int minutes = 0;

        // getRemainingMinutes returns at least 5, so this branch is always taken.
        if (totalMinutes > 0) {
            hours = totalMinutes / 60;
            minutes = totalMinutes % 60;
        }

        parts.add(hours);
        parts.add(minutes);

        return parts;
    }
    /**
     * 获取电池电量百分比（0-100）
     */
    public int getLevelPercent() {
        // Integer division truncates: level 57 of scale 200 gives 28.
        return level * 100 / getScale();
    }

    @Override
    public String toString() {
        return "BatteryInfo{" +
               "status=" + status +
               ", health=" + health +
               ", present=" + present +
               ", level=" + level +
               ", scale=" + scale +
               ", currentPower=" + currentPower +
               ", totalPower=" + totalPower +
               ", iconSmallResId=" + iconSmallResId +
               ", plugged=" + plugged +
               ", voltage=" + voltage +
               ", temperature=" + temperature +
               ", technology='" + technology + '\'' +
               '}';
    }

    /**
     * 计算电池电量（使用缓存的 designCapacity）
     * 公式：
     * - totalPower = designCapacity
     * - currentPower = level / scale * totalPower
     */
    private void calculatePower() {
        // When the design capacity is zero or less, or scale is not positive, both mAh values stay
        // 0. Multiplying before dividing in double keeps the fraction: capacity 4000, level 50,
        // scale 100 gives currentPower 2000 of totalPower 4000.
        if (designCapacity > 0 && scale > 0) {
            totalPower = designCapacity; // 1. 最大电量 = designCapacity
            currentPower = totalPower * level / scale; // 2. 当前电量 = level / scale * totalPower
        }
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeInt(health);
        dest.writeInt(present ? 1 : 0);
        dest.writeInt(scale);
        dest.writeInt(iconSmallResId);
        dest.writeInt(plugged);
        dest.writeInt(voltage);
        dest.writeInt(temperature);
        dest.writeString(technology);
        dest.writeDouble(currentPower);
        dest.writeDouble(totalPower);
        dest.writeLong(timestamp);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly; all are primitives except the immutable
        // technology string, so the copy changes independently of the original.
        return super.clone();
    }
    @Override
    public int describeContents() {
        return 0;
    }
}
