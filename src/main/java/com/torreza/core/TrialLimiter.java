/*
 * Gates a repeatable action with a wall-clock cooldown and a per-day use limit, keeping its state
 * in SharedPreferences under keys that share a caller-chosen prefix. allowUse reads the last
 * allowed time, a verified flag, a stored date and a count, then refuses if the cooldown for the
 * current flag has not passed or the count has reached the limit. On success it writes today's
 * date, the current time and a cleared flag, so the next cooldown is measured from this call. The
 * static getters rebuild every key suffix, date pattern, time zone id and message from constant
 * tables on each call.
 */
package com.torreza.core;

import android.content.SharedPreferences;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 轻量试用控制器。
 * 统计使用次数，并要求两次使用之间的最短间隔（验证前后间隔不同）。
 * <p>
 * 用法：
 * TrialLimiter limiter = new TrialLimiter(ctx, "prefs", "key", 600000, 3600000, 5);
 * if (limiter.allowUse()) {
 * // 允许执行业务逻辑
 * } else {
 * // 显示提示
 * }
 */
public class TrialLimiter {

  /**
   * Used on each allowUse call to look up the preferences file; it is never read elsewhere.
   */
  private Context context;
  private String prefsName;
  /**
   * Starts every stored key and every composed message, so limiters with different prefixes keep
   * separate state in the same preferences file.
   */
  private String keyPrefix;
  /**
   * Cooldown in milliseconds applied while the stored flag is false; a value of 0 or less lets
   * every call pass this check.
   */
  private long unverifiedWindowMillis;
  /**
   * Cooldown in milliseconds applied while the stored flag is true.
   */
  private long verifiedWindowMillis;
  /**
   * Compared with the stored count using >=, so 0 or a negative value refuses every call that gets
   * past the cooldown.
   */
  private int maxAttempts;

  /**
   * Stores the arguments as given, with no range or null checks; a null context or prefix only
   * fails once allowUse runs.
   */
  public TrialLimiter(
      Context context,
      String prefsName,
      String keyPrefix,
      long unverifiedWindowMillis,
      long verifiedWindowMillis,
      int maxAttempts) {
    this.context = context;
    this.prefsName = prefsName;
    this.keyPrefix = keyPrefix;
    this.unverifiedWindowMillis = unverifiedWindowMillis;
    this.verifiedWindowMillis = verifiedWindowMillis;
    this.maxAttempts = maxAttempts;
  }

  /**
   * @return true 允许继续; false 超限或冷却
   */
  public boolean allowUse() {
    // Preferences are fetched again on every call instead of being cached in a field.
    SharedPreferences sp = SharedPrefsHolder.getInstance().getPrefs(context, prefsName);
    // A missing entry reads as 0, so the first call is measured from the epoch and clears any
    // realistic cooldown.
    long lastAccessTime = sp.getLong(timeKey(), 0);
    // Only chooses which cooldown applies; allowUse itself never sets this flag to true.
    boolean isVerified = sp.getBoolean(flagKey(), false);
    // Wall-clock time, which is compared directly with the stored value, so both must come from
    // the same clock.
    long now = System.currentTimeMillis();

    // 1. 未验证：冷却间隔检查
    if (!isVerified) {
      // Example: last allowed use at 1,000,000 with a 600,000 window blocks every call where now
      // is below 1,600,000.
      if (now < lastAccessTime + unverifiedWindowMillis) {
        String t = keyPrefix + getUnverifiedWaitMessage() + unverifiedWindowMillis + getUnverifiedWaitSuffix();
        // Refused calls write nothing, so the wait is always measured from the last allowed use
        // and not from the last attempt.
        return false;
      }
    }

    // 2. 已验证：使用验证后的冷却间隔
    else {
      // Same comparison as the unverified branch, but using the verified window.
      if (now < lastAccessTime + verifiedWindowMillis) {
        String end = getVerifiedWaitMessage();
        String mim = String.valueOf(verifiedWindowMillis);
        String omos = getVerifiedWaitSuffix();
        mim = keyPrefix + end + mim + omos;
        // As in the unverified branch, a refusal leaves the stored time unchanged.
        return false;
      }
    }

    // 3. 日期标记变化时次数清零
    String today = formatToday();
    // When no date has been stored yet, the getEmptyValue result is used for the comparison
    // instead.
    String oldDay = sp.getString(dateKey(), getEmptyValue());
    // Any change in the formatted day string, including a change of format, discards the stored
    // count and starts from 0.
    long count = today.equals(oldDay) ? sp.getLong(countKey(), 0) : 0;

    // 4. 次数校验
    if (count >= maxAttempts) {
      // Reached when the count read or reset above is at least maxAttempts; the stored state stays
      // as it was.
      String st = String.valueOf(maxAttempts);
      st = keyPrefix + getLimitMessage() + st + getLimitSuffix();
      return false;
    }

    // 5. 构造日志文本（未使用）
    String des = keyPrefix + String.format(getCountFormat(), count, maxAttempts);

    // 6. 更新存储
    sp.edit()
        .putString(dateKey(), today)
        .putLong(timeKey(), now)
        .putBoolean(flagKey(), false)
        .putLong(countKey(), count)
        .apply();
    // String.format receives a boolean and four longs here, so the pattern's specifiers must
    // accept those types in that order or the call throws.
    String or = keyPrefix + String.format(getStatusFormat(), isVerified, lastAccessTime, now, unverifiedWindowMillis,
        verifiedWindowMillis);
    // By this point apply() has updated the in-memory preferences, so a second call in the same
    // process sees the new time at once, while the write to disk finishes asynchronously.
    return true;
  }

  /**
   * Pattern for formatToday; each character is computed from its table entry by a fixed division,
   * XOR or subtraction, and the result is rebuilt on every call.
   */
  public static String getDatePattern() {
    char[] a = { 202, 145, 177, 248, 143, 240, 129, 186, 227, 148 };
    char[] b = { (char) (24442 / a[0]), (char) (a[1] ^ 0xe8), (char) (21417 / a[2]), (char) (a[3] ^ 0x81),
        (char) (6435 / a[4]), (char) (a[5] ^ 0xbd), (char) (206 - a[6]), (char) (231 - a[7]),
        (char) (327 - a[8]), (char) (a[9] ^ 0xf0) };
    return String.valueOf(b);
  }

  /**
   * Time zone id that decides when the day string rolls over and so when the count resets.
   */
  public static String getTimeZoneId() {
    char[] a = { 253, 187, 163 };
    char[] b = { (char) (324 - a[0]), (char) (14399 / a[1]), (char) (13692 / a[2]) };
    return String.valueOf(b);
  }

  /**
   * Appended to keyPrefix in dateKey; the key suffix getters must return distinct strings, or two
   * values would overwrite one another.
   */
  public static String getDateKeySuffix() {
    char[] a = { 249, 163, 251, 169, 147, 154, 231, 247 };
    char[] b = { (char) (23655 / a[0]), (char) (15485 / a[1]), (char) (a[2] ^ 0x89), (char) (a[3] ^ 0xcf),
        (char) (a[4] ^ 0xf0), (char) (14630 / a[5]), (char) (a[6] ^ 0x83), (char) (363 - a[7]) };
    return String.valueOf(b);
  }

  /**
   * Suffix for the key that holds the time of the last allowed use.
   */
  public static String getTimeKeySuffix() {
    char[] a = { 160, 218, 176, 181, 157, 209, 236, 142 };
    char[] b = { (char) (15200 / a[0]), (char) (20710 / a[1]), (char) (a[2] ^ 0xc2), (char) (283 - a[3]),
        (char) (a[4] ^ 0xfe), (char) (304 - a[5]), (char) (a[6] ^ 0x80), (char) (16472 / a[7]) };
    return String.valueOf(b);
  }

  /**
   * Suffix for the key that holds the boolean that selects the cooldown.
   */
  public static String getFlagKeySuffix() {
    char[] a = { 194, 128, 243, 209, 198, 182, 182, 133, 253, 161 };
    char[] b = { (char) (18430 / a[0]), (char) (12160 / a[1]), (char) (27702 / a[2]), (char) (a[3] ^ 0xb7),
        (char) (19602 / a[4]), (char) (a[5] ^ 0xe9), (char) (a[6] ^ 0xdf), (char) (14364 / a[7]),
        (char) (a[8] ^ 0x89), (char) (a[9] ^ 0xd2) };
    return String.valueOf(b);
  }

  /**
   * Suffix for the key that holds the per-day count.
   */
  public static String getCountKeySuffix() {
    char[] a = { 204, 219, 150, 136, 200, 231, 207, 248 };
    char[] b = { (char) (a[0] ^ 0x93), (char) (20805 / a[1]), (char) (17100 / a[2]), (char) (a[3] ^ 0xee),
        (char) (299 - a[4]), (char) (a[5] ^ 0xb8), (char) (20700 / a[6]), (char) (347 - a[7]) };
    return String.valueOf(b);
  }

  /**
   * Placed between keyPrefix and the verified window value when a verified-cooldown refusal is
   * composed.
   */
  public static String getVerifiedWaitMessage() {
    char[] a = {
        211, 181, 221, 147, 160, 218, 130, 152, 194, 138, 158, 152, 203, 138, 142, 233,
        193, 147, 203, 197, 148, 137, 216, 242, 197, 195, 197, 207, 187, 220, 229, 198,
        182, 232, 254, 152, 225, 198, 187, 190
    };
    char[] b = {
        (char) (12238 / a[0]), (char) (213 - a[1]), (char) (a[2] ^ 0xa9), (char) (16317 / a[3]),
        (char) (a[4] ^ 0xcf), (char) (6976 / a[5]), (char) (a[6] ^ 0xe4), (char) (17328 / a[7]),
        (char) (19594 / a[8]), (char) (251 - a[9]), (char) (275 - a[10]), (char) (15352 / a[11]),
        (char) (a[12] ^ 0xa5), (char) (16008 / a[13]), (char) (15336 / a[14]), (char) (354 - a[15]),
        (char) (225 - a[16]), (char) (a[17] ^ 0xbb), (char) (312 - a[18]), (char) (302 - a[19]),
        (char) (16280 / a[20]), (char) (210 - a[21]), (char) (326 - a[22]), (char) (358 - a[23]),
        (char) (298 - a[24]), (char) (309 - a[25]), (char) (315 - a[26]), (char) (20079 / a[27]),
        (char) (20196 / a[28]), (char) (290 - a[29]), (char) (25419 / a[30]), (char) (a[31] ^ 0xb4),
        (char) (15106 / a[32]), (char) (349 - a[33]), (char) (353 - a[34]), (char) (a[35] ^ 0xfb),
        (char) (a[36] ^ 0x84), (char) (a[37] ^ 0xb5), (char) (302 - a[38]), (char) (a[39] ^ 0x83)
    };
    return String.valueOf(b);
  }

  /**
   * One-character suffix placed after the verified window value.
   */
  public static String getVerifiedWaitSuffix() {
    char[] a = { 138 };
    char[] b = { (char) (5658 / a[0]) };
    return String.valueOf(b);
  }

  /**
   * Placed between keyPrefix and the unverified window value when an unverified-cooldown refusal
   * is composed.
   */
  public static String getUnverifiedWaitMessage() {
    char[] a = {
        155, 210, 247, 210, 212, 146, 228, 178, 162, 232, 154, 236, 205, 221, 244, 138,
        249, 253, 227, 210, 155, 196, 132, 192, 179, 247, 234, 222, 141, 230, 151, 239,
        167, 183, 200, 189, 182, 244, 244, 137
    };
    char[] b = {
        (char) (a[0] ^ 0xa1), (char) (a[1] ^ 0xf2), (char) (363 - a[2]), (char) (321 - a[3]),
        (char) (a[4] ^ 0xbb), (char) (178 - a[5]), (char) (a[6] ^ 0x82), (char) (292 - a[7]),
        (char) (a[8] ^ 0xc7), (char) (26216 / a[9]), (char) (a[10] ^ 0xef), (char) (23836 / a[11]),
        (char) (a[12] ^ 0xa3), (char) (337 - a[13]), (char) (352 - a[14]), (char) (a[15] ^ 0xf3),
        (char) (7968 / a[16]), (char) (293 - a[17]), (char) (24743 / a[18]), (char) (22050 / a[19]),
        (char) (a[20] ^ 0xf5), (char) (14308 / a[21]), (char) (242 - a[22]), (char) (308 - a[23]),
        (char) (18079 / a[24]), (char) (361 - a[25]), (char) (27612 / a[26]), (char) (a[27] ^ 0xbf),
        (char) (15228 / a[28]), (char) (16100 / a[29]), (char) (a[30] ^ 0xf8), (char) (353 - a[31]),
        (char) (11690 / a[32]), (char) (17751 / a[33]), (char) (305 - a[34]), (char) (20412 / a[35]),
        (char) (21294 / a[36]), (char) (a[37] ^ 0x86), (char) (345 - a[38]), (char) (a[39] ^ 0xb4)
    };
    return String.valueOf(b);
  }

  /**
   * One-character suffix placed after the unverified window value.
   */
  public static String getUnverifiedWaitSuffix() {
    char[] a = { 216 };
    char[] b = { (char) (257 - a[0]) };
    return String.valueOf(b);
  }

  /**
   * Built from a zero-length array, so it is an empty string; it is the fallback when no date is
   * stored.
   */
  public static String getEmptyValue() {
    char[] b = {};
    return String.valueOf(b);
  }

  /**
   * Placed before maxAttempts when a limit refusal is composed.
   */
  public static String getLimitMessage() {
    char[] a = { 200, 243, 146, 189, 180, 236, 215, 153, 164, 145, 147, 215, 213, 171, 196, 158, 229,
        165, 244 };
    char[] b = { (char) (258 - a[0]), (char) (275 - a[1]), (char) (a[2] ^ 0xe6), (char) (19656 / a[3]),
        (char) (a[4] ^ 0xd1), (char) (a[5] ^ 0xcc), (char) (a[6] ^ 0xb3), (char) (a[7] ^ 0xf8),
        (char) (17220 / a[8]), (char) (a[9] ^ 0xfd), (char) (17787 / a[10]), (char) (247 - a[11]),
        (char) (23004 / a[12]), (char) (17955 / a[13]), (char) (a[14] ^ 0xa9), (char) (16590 / a[15]),
        (char) (345 - a[16]), (char) (a[17] ^ 0x85), (char) (284 - a[18]) };
    return String.valueOf(b);
  }

  /**
   * Placed after maxAttempts in the limit refusal.
   */
  public static String getLimitSuffix() {
    char[] a = { 209, 192, 147, 171, 225, 213, 146, 191, 248, 251, 171, 138, 149, 200, 138, 242, 157,
        183 };
    char[] b = { (char) (250 - a[0]), (char) (a[1] ^ 0xe0), (char) (15288 / a[2]), (char) (268 - a[3]),
        (char) (25875 / a[4]), (char) (245 - a[5]), (char) (14308 / a[6]), (char) (a[7] ^ 0xda),
        (char) (25048 / a[8]), (char) (361 - a[9]), (char) (203 - a[10]), (char) (a[11] ^ 0xf8),
        (char) (a[12] ^ 0xf0), (char) (a[13] ^ 0xa9), (char) (13662 / a[14]), (char) (a[15] ^ 0x9a),
        (char) (258 - a[16]), (char) (a[17] ^ 0xd3) };
    return String.valueOf(b);
  }

  /**
   * Format used with a long count followed by the int limit, in that order.
   */
  public static String getCountFormat() {
    char[] a = { 209, 137, 158, 182, 161, 169, 233, 241, 193, 166, 136, 223, 160, 152, 248,
        251, 127, 213, 225, 138, 197, 138, 221, 189, 237, 215, 138, 170, 206 };
    char[] b = { (char) (a[0] ^ 0xeb), (char) (a[1] ^ 0xa9), (char) (15642 / a[2]), (char) (18928 / a[3]),
        (char) (16261 / a[4]), (char) (268 - a[5]), (char) (a[6] ^ 0x82), (char) (273 - a[7]),
        (char) (308 - a[8]), (char) (283 - a[9]), (char) (235 - a[10]), (char) (322 - a[11]),
        (char) (261 - a[12]), (char) (a[13] ^ 0xeb), (char) (a[14] ^ 0x8b), (char) (a[15] ^ 0xdb),
        (char) (226 - a[16]), (char) (a[17] ^ 0xba), (char) (342 - a[18]), (char) (15180 / a[19]),
        (char) (313 - a[20]), (char) (4416 / a[21]), (char) (a[22] ^ 0xf5), (char) (226 - a[23]),
        (char) (a[24] ^ 0x89), (char) (a[25] ^ 0xf8), (char) (175 - a[26]), (char) (17000 / a[27]),
        (char) (8446 / a[28])
    };
    return String.valueOf(b);
  }

  /**
   * Format used at the end of allowUse with the flag, the previous time, the current time and both
   * windows.
   */
  public static String getStatusFormat() {
    char[] a = {
        197, 161, 135, 246, 163, 205, 188, 212, 150, 135, 182, 140, 217, 203, 203, 252, 139, 206,
        143, 183, 145, 211, 158, 246, 228, 199, 156, 213, 254, 162, 152, 250, 167, 181, 153, 234,
        181, 232, 255, 254, 214, 128, 222, 245, 159, 220, 213, 244, 127, 172, 186, 181, 191, 243,
        146, 181, 246, 201, 167, 157, 223, 179, 233, 192, 222, 161, 227, 200, 162, 154, 171, 205,
        192, 254, 214, 170, 162, 151, 139, 173, 238, 236, 146, 177, 135, 237, 140, 246, 218, 248,
        168, 244, 174, 185, 216, 245, 227, 202, 137, 217, 130, 149, 201
    };
    char[] b = {
        (char) (11426 / a[0]), (char) (a[1] ^ 0x81), (char) (247 - a[2]), (char) (343 - a[3]),
        (char) (a[4] ^ 0xd0), (char) (23575 / a[5]), (char) (a[6] ^ 0xd9), (char) (312 - a[7]),
        (char) (4800 / a[8]), (char) (13770 / a[9]), (char) (20202 / a[10]), (char) (15960 / a[11]),
        (char) (a[12] ^ 0xf9), (char) (308 - a[13]), (char) (23345 / a[14]), (char) (19152 / a[15]),
        (char) (a[16] ^ 0xea), (char) (321 - a[17]), (char) (a[18] ^ 0xfb), (char) (15189 / a[19]),
        (char) (262 - a[20]), (char) (310 - a[21]), (char) (a[22] ^ 0xfd), (char) (15006 / a[23]),
        (char) (a[24] ^ 0xc1), (char) (19502 / a[25]), (char) (200 - a[26]), (char) (245 - a[27]),
        (char) (27432 / a[28]), (char) (259 - a[29]), (char) (17480 / a[30]), (char) (29000 / a[31]),
        (char) (14028 / a[32]), (char) (19005 / a[33]), (char) (16677 / a[34]), (char) (a[35] ^ 0x8f),
        (char) (a[36] ^ 0x88), (char) (a[37] ^ 0xcd), (char) (355 - a[38]), (char) (11176 / a[39]),
        (char) (246 - a[40]), (char) (227 - a[41]), (char) (a[42] ^ 0xab), (char) (a[43] ^ 0x87),
        (char) (13356 / a[44]), (char) (23100 / a[45]), (char) (23217 / a[46]), (char) (345 - a[47]),
        (char) (188 - a[48]), (char) (a[49] ^ 0x89), (char) (286 - a[50]), (char) (a[51] ^ 0x99),
        (char) (223 - a[52]), (char) (26487 / a[53]), (char) (15330 / a[54]), (char) (a[55] ^ 0xdb),
        (char) (a[56] ^ 0xbf), (char) (22110 / a[57]), (char) (19372 / a[58]), (char) (258 - a[59]),
        (char) (337 - a[60]), (char) (297 - a[61]), (char) (22601 / a[62]), (char) (20736 / a[63]),
        (char) (a[64] ^ 0x98), (char) (272 - a[65]), (char) (341 - a[66]), (char) (270 - a[67]),
        (char) (15714 / a[68]), (char) (16170 / a[69]), (char) (a[70] ^ 0xc7), (char) (322 - a[71]),
        (char) (a[72] ^ 0xb2), (char) (a[73] ^ 0x9b), (char) (13054 / a[74]), (char) (6290 / a[75]),
        (char) (262 - a[76]), (char) (195 - a[77]), (char) (4448 / a[78]), (char) (a[79] ^ 0xc0),
        (char) (a[80] ^ 0x87), (char) (346 - a[81]), (char) (219 - a[82]), (char) (287 - a[83]),
        (char) (251 - a[84]), (char) (338 - a[85]), (char) (15960 / a[86]), (char) (364 - a[87]),
        (char) (315 - a[88]), (char) (26784 / a[89]), (char) (a[90] ^ 0xee), (char) (a[91] ^ 0x9b),
        (char) (a[92] ^ 0xdc), (char) (15355 / a[93]), (char) (a[94] ^ 0xad), (char) (a[95] ^ 0x96),
        (char) (22473 / a[96]), (char) (20402 / a[97]), (char) (15755 / a[98]), (char) (24955 / a[99]),
        (char) (a[100] ^ 0xbf), (char) (a[101] ^ 0xb0), (char) (a[102] ^ 0xad)
    };
    return String.valueOf(b);
  }

  /**
   * Rebuilds the formatter on each call, so no SimpleDateFormat instance is ever shared between
   * threads.
   */
  private String formatToday() {
    SimpleDateFormat sdf = new SimpleDateFormat(getDatePattern());
    // Without an explicit zone the formatter would use the device default, and the day boundary
    // would move with the device setting.
    sdf.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
    return sdf.format(new Date());
  }

  /**
   * Each key helper joins the prefix and a suffix on every call, so changing keyPrefix after
   * construction is not possible, because the field has no setter.
   */
  private String dateKey() {
    return keyPrefix + getDateKeySuffix();
  }

  private String timeKey() {
    return keyPrefix + getTimeKeySuffix();
  }

  private String flagKey() {
    return keyPrefix + getFlagKeySuffix();
  }

  private String countKey() {
    return keyPrefix + getCountKeySuffix();
  }
}
