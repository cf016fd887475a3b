package com.torreza.core;

/**
 * Declaration order sets ordinal(), so inserting a constant shifts every later ordinal.
 */
public enum CleanerModule {

    JUNK, // 系统垃圾清理

    PHOTO_CLEANER, // 图片清理

    PHONE_BOOST, // 手机加速

    CPU, // 手机降温

    BATTERY, // 电池检测

    APP_MANAGER, // 软件管理

    BIG_FILE, // 大文件搜索

    NET_MASTER, // 流量监控

    NOTI_CLEANER // 通知栏清理
}
