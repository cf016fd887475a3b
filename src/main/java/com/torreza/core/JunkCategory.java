package com.torreza.core;

/**
 * Declaration order sets ordinal(); adding a constant mid-list shifts later values.
 */
public enum JunkCategory {

    APPCACHE, // 应用缓存，目录和文件

    OBSOLUTEAPK, // 过时软件安装包, APK文件

    ADCACHE, // 广告垃圾，目录和文件

    RESIDUALJUNK, // 残留垃圾，目录和文件

    MEMORYJUNK, // 内存垃圾，进程

    UNWANTFILE // 无用的文件, 目录和文件
}
