/*
 * Supplies fixed sets of package names: a large protected set, a system set that also takes in the
 * core set, and a small core set built anew on each call. The first two are static HashSets filled
 * on first request and then returned as they are, so every caller shares and can change the same
 * set. Lookups in them match whole names exactly.
 */
package com.torreza.core;

import java.util.HashSet;
import java.util.Set;

/**
 * 系统及常见预装应用的包名列表
 */
public class PackageWhitelist {
    /**
     * Empty until getProtectedPackages first runs.
     */
    private static HashSet<String> protectedPackages = new HashSet();
    /**
     * Empty until getSystemPackages first runs; it also receives the core names.
     */
    private static HashSet<String> systemPackages = new HashSet();
    /**
     * Returns the shared static set itself, not a copy, so a caller's add or remove shows up in
     * every later call.
     */
    public static Set<String> getProtectedPackages()
    {
        // A non-empty set counts as already filled. If a caller empties it, the next call refills
        // it with the full list below.
        if(protectedPackages.size() > 0)
        {
            // Returning here skips every add below, so the list is built once for each time the
            // set is found empty.
            return protectedPackages;
        }
        // This name is added again further down. Adding a name already present leaves a HashSet
        // unchanged, so the repeat does not grow the set.
        protectedPackages.add("com.kingroot.kinguser");
        protectedPackages.add("com.lbe.security.miui");
        protectedPackages.add("com.miui.networkassistant");
        protectedPackages.add("com.svox.pico");
        protectedPackages.add("com.miui.bugreport");
        protectedPackages.add("com.android.providers.media");
        protectedPackages.add("com.android.fileexplorer");
        protectedPackages.add("com.android.calendar");
        protectedPackages.add("com.android.providers.calendar");
        protectedPackages.add("com.android.quicksearchbox");
        protectedPackages.add("com.xiaomi.gamecenter");
        protectedPackages.add("com.android.musicfx");
        // Also added to the system set. The two sets are filled separately, so a name in both is
        // stored in each, and a check against one set never looks at the other.
        protectedPackages.add("com.android.vending");
        protectedPackages.add("com.android.defcontainer");
        protectedPackages.add("com.google.android.partnersetup");
        protectedPackages.add("com.android.cellbroadcastreceiver");
        protectedPackages.add("com.miui.video");
        protectedPackages.add("com.android.updater");
        protectedPackages.add("com.miui.gallery");
        protectedPackages.add("com.xiaomi.market");
        protectedPackages.add("com.miui.cloudservice");
        // Also a core name, but this method never adds the core set, so only the names listed here
        // are protected.
        protectedPackages.add("com.android.settings");
        protectedPackages.add("com.android.browser");
        protectedPackages.add("com.miui.player");
        protectedPackages.add("com.miui.guardprovider");
        protectedPackages.add("org.cyanogenmod.theme.chooser");
        protectedPackages.add("org.cyanogenmod.themes.provider");
        protectedPackages.add("org.cyanogenmod.voiceplus");
        protectedPackages.add("com.android.camera2");
        protectedPackages.add("com.cyanogenmod.lockclock");
        protectedPackages.add("com.android.gallery3d");
        protectedPackages.add("ch.smalltech.battery.free");
        protectedPackages.add("com.android.keychain");
        protectedPackages.add("com.android.chrome");
        protectedPackages.add("com.qualcomm.qcrilmsgtunnel");
        protectedPackages.add("com.sina.VDisk");
        protectedPackages.add("com.google.android.apps.genie.geniewidget");
        protectedPackages.add("com.miui.providers.datahub");
        protectedPackages.add("com.lewa.virusdefense");
        protectedPackages.add("com.lewa.permmanager");
        protectedPackages.add("com.lewa.PIM");
        protectedPackages.add("com.lewa.player");
        protectedPackages.add("com.lewa.spm");
        protectedPackages.add("com.lewa.updater");
        protectedPackages.add("com.lewa.gellary3d");
        protectedPackages.add("com.lewa.netmgr");
        protectedPackages.add("com.lewa.antitheft");
        protectedPackages.add("com.android.providers.drm");
        protectedPackages.add("com.google.android.gsf.login");
        protectedPackages.add("com.google.android.apps.uploader");
        protectedPackages.add("com.lewa.systemclean");
        protectedPackages.add("com.lewa.thememanager");
        protectedPackages.add("com.google.android.inputmethod.latin.dictionarypack");
        protectedPackages.add("com.mediatek.atci.service");
        protectedPackages.add("com.mediatek.batterywarning");
        protectedPackages.add("com.huawei.systemmanager");
        protectedPackages.add("com.baidu.BaiduMap");
        protectedPackages.add("com.android.mediacenter");
        protectedPackages.add("com.huawei.appmarket");
        protectedPackages.add("com.baidu.map.location");
        protectedPackages.add("com.huawei.lcagent");
        protectedPackages.add("com.huawei.android.multiscreen");
        // Also listed in the system set.
        protectedPackages.add("org.simalliance.openmobileapi.service");
        protectedPackages.add("com.huawei.bd");
        protectedPackages.add("com.huawei.android.mewidget");
        protectedPackages.add("com.akazam.android.wlandialer");
        protectedPackages.add("com.huawei.motionservice");
        protectedPackages.add("com.huawei.numberlocation");
        protectedPackages.add("com.gsma.services.nfc");
        protectedPackages.add("com.huawei.DiagReboot");
        protectedPackages.add("com.huawei.android.thememanager");
        protectedPackages.add("com.instagram.android");
        protectedPackages.add("com.trafficctr.miui");
        protectedPackages.add("com.xiaomi.gamecenter.pad");
        protectedPackages.add("com.xiaomi.dm");
        protectedPackages.add("com.miui.securitycenter");
        protectedPackages.add("eu.chainfire.supersu");
        protectedPackages.add("com.android.thememanager");
        protectedPackages.add("com.nvidia.NvWFDSvc");
        protectedPackages.add("com.nvwfd.server.internal.protocols");
        protectedPackages.add("de.robv.android.xposed.installer");
        protectedPackages.add("com.sec.android.app.sbrowser");
        protectedPackages.add("com.sec.android.gallery3d");
        protectedPackages.add("tv.peel.samsung.app");
        protectedPackages.add("com.samsung.android.MtpApplication");
        // Also listed in the system set.
        protectedPackages.add("com.sec.factory");
        protectedPackages.add("com.sec.pcw");
        protectedPackages.add("com.samsung.android.app.pinboard");
        protectedPackages.add("com.samsung.android.snote");
        protectedPackages.add("com.sec.android.daemonapp");
        protectedPackages.add("com.sec.android.app.shealth");
        protectedPackages.add("com.sec.android.service.health.sensor");
        protectedPackages.add("com.sec.android.fotaclient");
        protectedPackages.add("com.policydm");
        protectedPackages.add("com.sec.android.app.videoplayer");
        protectedPackages.add("com.visionobjects.resourcemanager");
        protectedPackages.add("com.sec.android.app.controlpanel");
        protectedPackages.add("com.sec.android.app.music");
        protectedPackages.add("com.android.exchange");
        protectedPackages.add("com.samsung.android.scloud.backup");
        protectedPackages.add("com.sec.android.app.myfiles");
        protectedPackages.add("com.sec.android.app.parser");
        protectedPackages.add("com.samsung.helphub");
        // Also listed in the system set.
        protectedPackages.add("com.samsung.indexservice");
        protectedPackages.add("com.samsung.android.app.filterinstaller");
        // Also listed in the system set.
        protectedPackages.add("com.sec.spp.push");
        protectedPackages.add("com.sec.android.cloudagent");
        protectedPackages.add("com.samsung.android.app.gestureservice");
        // Also listed in the system set.
        protectedPackages.add("com.sec.android.app.popupuireceiver");
        protectedPackages.add("com.android.browser.provider");
        protectedPackages.add("com.sec.android.app.SPenKeeper");
        protectedPackages.add("com.sec.kidsplat.installer");
        // Also listed in the system set.
        protectedPackages.add("com.sec.android.Kies");
        protectedPackages.add("sstream.app");
        protectedPackages.add("com.google.android.apps.maps");
        protectedPackages.add("com.birdstep.android.cm");
        protectedPackages.add("com.google.android.googlequicksearchbox");
        protectedPackages.add("com.lge.smartshare");
        protectedPackages.add("com.lge.appbox.client");
        protectedPackages.add("com.lge.email");
        protectedPackages.add("com.leg.music");
        protectedPackages.add("com.lgespellcheckerjb.inputmethod.latin");
        protectedPackages.add("com.lge.sizechangable.musicwidget.widget");
        protectedPackages.add("com.lge.dmf.admin");
        protectedPackages.add("com.locationlabs.v3client");
        protectedPackages.add("com.google.android.apps.sem");
        protectedPackages.add("com.lge.lockscreensettings");
        protectedPackages.add("com.android.email");
        // Same string as the first add in this method; the set still holds one copy.
        protectedPackages.add("com.lbe.security.miui");
        protectedPackages.add("com.miui.cloudappbackup");
        protectedPackages.add("com.android.packageinstaller");
        protectedPackages.add("com.cleanmaster.sdk");
        protectedPackages.add("com.xiaomi.account");
        protectedPackages.add("com.android.documentsui");
        protectedPackages.add("com.android.externalstorage");
        protectedPackages.add("com.osp.app.signin");
        protectedPackages.add("com.android.ota");
        protectedPackages.add("com.autonavi.xmgd.navigator.keyboard");
        protectedPackages.add("com.fmm.dm");
        protectedPackages.add("com.fmm.ds");
        protectedPackages.add("com.sec.android.app.voicerecorder");
        protectedPackages.add("com.sec.android.daemonapp.ap.sinanews");
        protectedPackages.add("com.android.simcardmanagement");
        protectedPackages.add("com.baidu.searchbox_samsung");
        protectedPackages.add("com.sec.android.app.FileShareServer");
        protectedPackages.add("com.diotek.mini_penmemo");
        protectedPackages.add("com.sec.android.provider.badge");
        protectedPackages.add("com.sec.android.sCloudBackupApp");
        protectedPackages.add("com.sec.android.favoriteappwidget");
        protectedPackages.add("com.sec.android.sCloudSync");
        protectedPackages.add("com.sec.android.app.camera");
        // Also listed in the system set.
        protectedPackages.add("com.sec.android.sCloudRelayData");
        protectedPackages.add("com.samsung.map");
        protectedPackages.add("com.samsung.shareshot");
        protectedPackages.add("com.sec.pcw.device");
        protectedPackages.add("com.sec.android.app.GlanceView");
        protectedPackages.add("com.sec.android.service.cm");
        protectedPackages.add("com.samsung.scrc.idi.server");
        protectedPackages.add("com.google.android.music");
        protectedPackages.add("com.google.android.apps.docs");
        protectedPackages.add("com.google.android.keep");
        protectedPackages.add("com.taobao.trip");
        protectedPackages.add("com.yulong.android.savepowermanager");
        protectedPackages.add("com.yulong.android.seccenter");
        // A different string from com.android.settings. Set lookups compare whole names, so
        // neither entry covers the other, and there is no prefix matching.
        protectedPackages.add("com.android.settings.wifi");
        protectedPackages.add("com.yulong.android.blacklist");
        protectedPackages.add("com.yulong.ttwindow");
        protectedPackages.add("com.yulong.android.coolshow");
        protectedPackages.add("com.yulong.android.coolyou");
        protectedPackages.add("com.icoolme.android.upgrade");
        protectedPackages.add("com.yulong.android.softmanager");
        protectedPackages.add("com.yulong.android.calendar.widget");
        protectedPackages.add("com.android.coolwind");
        protectedPackages.add("com.yulong.android.network.widget");
        protectedPackages.add("com.yulong.android.bugreport.client");
        protectedPackages.add("com.yulong.android.showwidget");
        protectedPackages.add("com.yulong.android.xtimewidget");
        protectedPackages.add("com.android.usbui");
        protectedPackages.add("com.sonyericsson.music");
        protectedPackages.add("com.sonymobile.dlna");
        protectedPackages.add("com.sonyericsson.android.camera");
        protectedPackages.add("com.sonymobile.playanywhere");
        protectedPackages.add("com.sonymobile.photoanalyzer");
        protectedPackages.add("com.sonyericsson.usbux");
        protectedPackages.add("com.sonymobile.phoneusage");
        protectedPackages.add("com.qualcomm.svi");
        protectedPackages.add("com.google.android.tts");
        protectedPackages.add("com.miui.notes");
        protectedPackages.add("com.google.android.location");
        protectedPackages.add("com.google.android.youtube");
        protectedPackages.add("com.google.android.gm");
        protectedPackages.add("com.sec.android.provider.snote");
        protectedPackages.add("com.baidu.browser.apps");
        protectedPackages.add("com.android.pagebuddynotisvc");
        protectedPackages.add("com.htc.sense.hsp");
        protectedPackages.add("com.tencent.qqlive");
        protectedPackages.add("com.htc.album");
        protectedPackages.add("com.htc.cs.dm");
        protectedPackages.add("com.htc.china.location.service");
        protectedPackages.add("com.htc.backup");
        protectedPackages.add("com.htc.sense.weiboplugin");
        protectedPackages.add("com.htcmarket");
        protectedPackages.add("com.htc.providers.settings");
        protectedPackages.add("com.htc.htccnfilemanager");
        protectedPackages.add("com.htc.musicenhancer");
        protectedPackages.add("com.htc.lockscreen");
        protectedPackages.add("com.sina.weibo");
        protectedPackages.add("com.huawei.floatMms");
        protectedPackages.add("com.cootek.smartdialer_oem_module");
        protectedPackages.add("com.huawei.android.pushagent");
        protectedPackages.add("com.vlife.huawei.wallpaper");
        protectedPackages.add("com.iflytek.speechcloud");
        protectedPackages.add("com.huawei.camera");
        protectedPackages.add("com.nvidia.NvCPLSvc");
        // The returned set holds each distinct name listed above exactly once.
        return protectedPackages;
    }

    /**
     * Uses the same lazy fill as getProtectedPackages. It returns the shared static set and
     * refills it only when it is found empty.
     */
    public static Set<String> getSystemPackages() {
        if (systemPackages.size() > 0) {
            return systemPackages;
        }
        systemPackages.add("com.android.MtpApplication");
        systemPackages.add("com.android.bluetooth");
        systemPackages.add("com.android.contacts");
        systemPackages.add("com.android.dolbymobileaudioeffect");
        systemPackages.add("com.android.inputmethod.latin");
        systemPackages.add("com.android.keyguard");
        systemPackages.add("com.android.launcher");
        systemPackages.add("com.android.mms");
        systemPackages.add("com.android.nfc");
        //一些手机可能会把闹钟归为系统应用
        systemPackages.add("com.android.deskclock");
        systemPackages.add("com.google.android.deskclock");
        systemPackages.add("com.android.providers.applications");
        systemPackages.add("com.android.providers.security");
        systemPackages.add("com.android.providers.telephony");
        systemPackages.add("com.android.server.device.enterprise");
        systemPackages.add("com.android.server.vpn.enterprise");
        // Also a core name. The addAll at the end finds it already present and keeps one copy.
        systemPackages.add("com.android.smspush");
        systemPackages.add("com.android.sr");
        systemPackages.add("com.android.stk");
        systemPackages.add("com.android.systemui");
        systemPackages.add("com.baidu.input");
        systemPackages.add("com.bel.android.dspmanager");
        systemPackages.add("com.broadcom.bt.app.system");
        systemPackages.add("com.ctc.epush");
        systemPackages.add("com.cyanogenmod.cmparts");
        systemPackages.add("com.cyanogenmod.trebuchet");
        systemPackages.add("com.dolby");
        systemPackages.add("com.dsi.ant.server");
        systemPackages.add("com.google.android.inputmethod.pinyin");
        systemPackages.add("com.google.newbeetouch");
        systemPackages.add("com.htc.android.htcime");
        systemPackages.add("com.htc.contacts");
        systemPackages.add("com.huawei.android.launcher");
        systemPackages.add("com.huawei.android.remotecontrol");
        systemPackages.add("com.huawei.pmqos");
        systemPackages.add("com.huawei.powersavingmode");
        systemPackages.add("com.huawei.android.totemweather");
        systemPackages.add("com.iflytek.inputmethod.pad");
        // Also in the protected set.
        systemPackages.add("com.lbe.security.miui");
        systemPackages.add("com.lewa.birdview");
        systemPackages.add("com.lewa.launcher5");
        systemPackages.add("com.lewa.lipservice");
        systemPackages.add("com.lewa.providers.sensor");
        systemPackages.add("com.mediatek.bluetooth");
        systemPackages.add("com.mediatek.voicecommand");
        systemPackages.add("com.miui.antispam");
        systemPackages.add("com.miui.home");
        systemPackages.add("com.miui.mihome2");
        systemPackages.add("com.miui.whetstone");
        systemPackages.add("com.newbee.datausage");
        systemPackages.add("com.newbee.optimize");
        systemPackages.add("com.newbee.settings");
        systemPackages.add("com.samsung.android.app.galaxyfinder");
        systemPackages.add("com.samsung.android.providers.context");
        systemPackages.add("com.samsung.android.writingbuddyservice");
        systemPackages.add("com.samsung.indexservice");
        systemPackages.add("com.samsung.inputmethod");
        // Also in the protected set.
        systemPackages.add("com.sec.android.Kies");
        systemPackages.add("com.sec.android.app.FlashBarService");
        systemPackages.add("com.sec.android.app.bluetoothtest");
        systemPackages.add("com.sec.android.app.clockpackage");
        systemPackages.add("com.sec.android.app.keyguard");
        systemPackages.add("com.sec.android.app.launcher");
        systemPackages.add("com.sec.android.app.phoneutil");
        // Also in the protected set.
        systemPackages.add("com.sec.android.app.popupuireceiver");
        systemPackages.add("com.sec.android.app.servicemodeapp");
        systemPackages.add("com.sec.android.app.tmserver");
        systemPackages.add("com.sec.android.app.twdvfs");
        systemPackages.add("com.sec.android.daemonapp.ap.sinastock.stockclock");
        systemPackages.add("com.sec.android.inputmethod");
        systemPackages.add("com.sec.android.pagebuddynotisvc");
        systemPackages.add("com.sec.android.provider.logsprovider");
        systemPackages.add("com.sec.android.providers.downloads");
        // Also in the protected set.
        systemPackages.add("com.sec.android.sCloudRelayData");
        systemPackages.add("com.sec.android.signaturelock");
        systemPackages.add("com.sec.android.widgetapp.alarmclock");
        systemPackages.add("com.sec.android.widgetapp.ap.hero.sinaweather");
        systemPackages.add("com.sec.android.widgetapp.ap.hero.sinaweather.widget");
        systemPackages.add("com.sec.android.widgetapp.dualclockanalog");
        systemPackages.add("com.sec.ccl.csp.app.secretwallpaper.themetwo");
        // Also in the protected set.
        systemPackages.add("com.sec.factory");
        systemPackages.add("com.sec.knox.containeragent");
        systemPackages.add("com.sec.knox.eventsmanager");
        systemPackages.add("com.sec.knox.seandroid");
        systemPackages.add("com.sec.msc.nts.android.proxy");
        systemPackages.add("com.sec.phone");
        systemPackages.add("com.sec.setdefaultbrowser");
        // Also in the protected set.
        systemPackages.add("com.sec.spp.push");
        systemPackages.add("com.sohu.inputmethod.sogou");
        systemPackages.add("com.sohu.inputmethod.sogouoem");
        systemPackages.add("com.tencent.qqpinyin");
        systemPackages.add("com.tencent.qrom.power");
        systemPackages.add("com.teslacoilsw.launcher");
        systemPackages.add("com.tgrape.android.radar");
        systemPackages.add("com.tmobile.themechooser");
        systemPackages.add("com.wssnps");
        systemPackages.add("com.xiaomi.mitunes");
        systemPackages.add("com.xiaomi.xmsf");
        systemPackages.add("com.yulong.android.contacts");
        systemPackages.add("com.yulong.android.coolpadime");
        systemPackages.add("com.yulong.android.dev.gcoption");
        systemPackages.add("com.yulong.android.launcher3");
        systemPackages.add("org.codeaurora.bluetooth");
        // Also in the protected set.
        systemPackages.add("org.simalliance.openmobileapi.service");
        systemPackages.add("com.github.shadowsocks"); // shadowsocks 翻墙软件
        systemPackages.add("com.facebook.katana");   // Facebook 客户端
        systemPackages.add("com.google.android.gms"); // Google Play 服务
        // Also in the protected set.
        systemPackages.add("com.android.vending");  // Google Play 服务商店
        // Copies the core names into this set. Because getCoreSystemPackages builds a new set for
        // each call, later changes to systemPackages never reach it, and changes to that returned
        // set never reach this one.
        systemPackages.addAll(getCoreSystemPackages());
        return systemPackages;
    }

    /**
     * Not cached: every call builds and returns a new set of six names, so callers may change it
     * without touching either static set.
     */
    public static Set<String> getCoreSystemPackages() {
        HashSet<String> pkgs = new HashSet<String>();
        pkgs.add("android");   //android framework
        pkgs.add("system");    //android system
        pkgs.add("com.android.phone");
        pkgs.add("com.android.smspush");
        // Also in the protected set.
        pkgs.add("com.android.settings");
        pkgs.add("com.android.incallui");
        return pkgs;
    }

}
