/*
 * Builds a GET URL whose query carries install times, device identifiers, package and SDK
 * versions, the locale and an optional file version. buildUrl gathers these through DeviceInfo and
 * the context, puts them into a LinkedHashMap in a fixed order, and joins them with joinParams
 * after a "?".
 */
package com.torreza.core;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 构造用于网络请求的 URL，使其包含所有必要的参数。
 *
 */
public class UrlBuilder {

    /**
     * The result has the form baseUrl?pubid=...&moduleid=...&...&bid=..., and file_ver is appended
     * last only when fileVersion is not null. Only the locale is percent-encoded here, and every
     * other value is inserted as given.
     */
    public static String buildUrl(
            Context context,
            String baseUrl,
            String pubid,
            String moduleid,
            int verCode,
            String verName,
            String fileVersion) {
        long firstTime = DeviceInfo.getFirstTime(context);
        long updateTime = DeviceInfo.getUpdateTime(context);
        int newUser = firstTime == updateTime ? 1 : 0; // 如果第一次安装的时间和第一次更新的时间完全相同，则这是一个新用户
        String gaid = DeviceInfo.getGaid(context);
        String guid = DeviceInfo.getGuid(context);
        String pkgName = context.getPackageName();
        int pkgVerCode = DeviceInfo.getVersionCode(context);
        // Locale.toString gives values such as "en_US". A locale with a script, such as
        // "zh_CN_#Hans", contains "#", which urlEncode turns into "%23".
        String lc = Locale.getDefault().toString();
        int bid = DeviceInfo.getBid(context);
        
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("pubid", pubid);
        params.put("moduleid", moduleid);
        params.put("gaid", gaid);
        params.put("guid", guid);
        params.put("pkg_name", pkgName);
        params.put("pkg_ver", Integer.toString(pkgVerCode));
        params.put("sdk_vercode", Integer.toString(verCode));
        params.put("sdk_vername", verName);
        params.put("first_time", Long.toString(firstTime));
        params.put("update_time", Long.toString(updateTime));
        params.put("new_user", Integer.toString(newUser));
        params.put("lc", urlEncode(lc));
        params.put("bid", Integer.toString(bid));
        if (fileVersion != null) {
            params.put("file_ver", fileVersion);
        }

        return new StringBuilder(baseUrl)
                .append("?")
                .append(joinParams(params, "&", "="))
                .toString();
    }
    
    /**
     * Percent-encodes the value with UTF-8. On UnsupportedEncodingException it prints the stack
     * trace and returns null.
     */
    public static String urlEncode(String lc) {
        String encodedLc = null;
        try {
            encodedLc = URLEncoder.encode(lc, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedLc;
    }

    /**
     * Joins the entries in the map's iteration order, each written as key, nameValueSep, value,
     * with pairsSep between entries: a map a→1, b→2 with "&" and "=" gives "a=1&b=2". An empty map
     * gives "", and a null value prints as "null".
     */
    public static String joinParams(Map<?, ?> params, String pairsSep, String nameValueSep) {
        Iterator<?> iterator = params.keySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }

        String firstKey = iterator.next().toString();
        if (!iterator.hasNext()) {
            return firstKey + nameValueSep + params.get(firstKey);
        }

        StringBuilder buff = new StringBuilder(64);
        buff.append(firstKey + nameValueSep + params.get(firstKey));
        while (iterator.hasNext()) {
            buff.append(pairsSep);
            String key = iterator.next().toString();
            buff.append(key + nameValueSep + params.get(key));
        }
        return buff.toString();
    }
}
