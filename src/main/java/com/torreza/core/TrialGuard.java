/*
 * Limits how often and how many times per day something may start, using values kept in a
 * SharedPreferences store under keys that begin with a caller-chosen prefix. A caller first asks
 * isWithinLimit. That call enforces a cooldown since the last passing check and a per-day cap. If
 * the call passes, it stamps the current date and time. The caller then calls recordLaunch, which
 * counts the launch and sets a flag, but only when the stored date is today. While the flag is
 * set, the next check uses the long cooldown instead of the short one. The static helpers supply
 * the date pattern, time zone, key suffixes and message text that the two methods share.
 */
package com.torreza.core;

import android.content.SharedPreferences;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Trial-period enforcement manager.
 * Tracks the last launch timestamp, a per-day launch count and a cooldown flag
 * in SharedPreferences.
 */
public class TrialGuard {

    /**
     * Passed to SharedPrefsHolder together with storeName on every check, so the store is looked
     * up again on each call rather than cached in this object.
     */
    private Context context;
    /**
     * Prepended to every key and to each built message, so guards with different prefixes keep
     * separate values in one store.
     */
    private String prefix;
    private String storeName;
    /**
     * Milliseconds that must pass after the last passing check while the flag is clear. Zero means
     * only a clock set back before the stored timestamp can block.
     */
    private long shortIntervalMs;
    /**
     * Milliseconds that must pass after the last passing check once recordLaunch has set the flag.
     */
    private long longIntervalMs;
    /**
     * Daily cap compared with the stored count using >=, so a value of 0 or less blocks every
     * check that gets past the cooldown.
     */
    private int maxCount;

    /**
     * Stores the arguments as given, with no range checks. The same storeName and prefix must be
     * used on later runs, or earlier counts and timestamps are not found.
     */
    public TrialGuard(Context context, String storeName, String prefix,
                      long shortIntervalMs, long longIntervalMs, int maxCount) {
        this.context = context;
        this.prefix = prefix;
        this.storeName = storeName;
        this.shortIntervalMs = shortIntervalMs;
        this.longIntervalMs = longIntervalMs;
        this.maxCount = maxCount;
    }

    // The string helpers below assemble their text at runtime from encoded char arrays.
    public static String datePattern() {
        // Feeds SimpleDateFormat in currentDateString. Stored dates and today's date both come
        // from this pattern. If it changes, a date stored under the old pattern no longer equals
        // today: the daily count restarts at 0, and recordLaunch does nothing until a check passes
        // and stores a date in the new form.
        char[] k = new char[10];
        k[0] = (char) 193; k[1] = (char) 251; k[2] = (char) 169; k[3] = (char) 205; k[4] = (char) 182;
        k[5] = (char) 240; k[6] = (char) 163; k[7] = (char) 218; k[8] = (char) 205; k[9] = (char) 136;
        return String.valueOf(new char[]{(char)(23353/k[0]), (char)(30371/k[1]), (char)(20449/k[2]), (char)(k[3]^0xb4), (char)(8190/k[4]), (char)(k[5]^0xbd), (char)(k[6]^0xee), (char)(9810/k[7]), (char)(-k[8]+305), (char)(13600/k[9])});
    }

    public static String timeZoneId() {
        // Passed to TimeZone.getTimeZone so that the day boundary follows one fixed zone and not
        // the device's default zone. An ID that the platform does not recognise makes getTimeZone
        // fall back to GMT.
        char[] k = new char[3];
        k[0] = (char) 221; k[1] = (char) 171; k[2] = (char) 178;
        return String.valueOf(new char[]{(char)(k[0]^0x9a), (char)(-k[1]+248), (char)(14952/k[2])});
    }

    public static String dateKeySuffix() {
        // Suffix of the key that holds the date of the last passing check. Both methods compare it
        // with currentDateString.
        char[] k = new char[8];
        k[0] = (char) 209; k[1] = (char) 145; k[2] = (char) 136; k[3] = (char) 248;
        k[4] = (char) 127; k[5] = (char) 133; k[6] = (char) 172; k[7] = (char) 170;
        return String.valueOf(new char[]{(char)(-k[0]+304), (char)(-k[1]+240), (char)(15504/k[2]), (char)(25296/k[3]), (char)(k[4]^0x1c), (char)(12635/k[5]), (char)(17200/k[6]), (char)(19720/k[7])});
    }

    public static String timestampKeySuffix() {
        // Suffix of the key for the time in milliseconds of the last passing check. Changing it
        // loses the stored value, and reads then fall back to 0.
        char[] k = new char[8];
        k[0] = (char) 205; k[1] = (char) 253; k[2] = (char) 177; k[3] = (char) 252;
        k[4] = (char) 221; k[5] = (char) 193; k[6] = (char) 240; k[7] = (char) 168;
        return String.valueOf(new char[]{(char)(19475/k[0]), (char)(-k[1]+348), (char)(k[2]^0xc3), (char)(-k[3]+354), (char)(21879/k[4]), (char)(18335/k[5]), (char)(-k[6]+348), (char)(19488/k[7])});
    }

    public static String flagKeySuffix() {
        // Suffix of the key for the boolean that selects the long cooldown. A missing key reads as
        // false, which selects the short cooldown.
        char[] k = new char[10];
        k[0] = (char) 152; k[1] = (char) 227; k[2] = (char) 246; k[3] = (char) 217;
        k[4] = (char) 136; k[5] = (char) 210; k[6] = (char) 183; k[7] = (char) 187;
        k[8] = (char) 207; k[9] = (char) 214;
        return String.valueOf(new char[]{(char)(14440/k[0]), (char)(k[1]^0xbc), (char)(k[2]^0x84), (char)(22134/k[3]), (char)(-k[4]+235), (char)(-k[5]+305), (char)(19215/k[6]), (char)(20196/k[7]), (char)(24012/k[8]), (char)(-k[9]+329)});
    }

    public static String countKeySuffix() {
        // Suffix of the key for today's count. It is read only when the stored date matches today.
        char[] k = new char[8];
        k[0] = (char) 132; k[1] = (char) 208; k[2] = (char) 155; k[3] = (char) 140;
        k[4] = (char) 229; k[5] = (char) 138; k[6] = (char) 230; k[7] = (char) 133;
        return String.valueOf(new char[]{(char)(k[0]^0xdb), (char)(19760/k[1]), (char)(17670/k[2]), (char)(14280/k[3]), (char)(22671/k[4]), (char)(k[5]^0xd5), (char)(23000/k[6]), (char)(k[7]^0xe6)});
    }

    public static String blockedMessageStart() {
        // Text placed after the prefix and before longIntervalMs when the long cooldown blocks a
        // check.
        char[] k = new char[40];
        k[0] = (char) 165; k[1] = (char) 214; k[2] = (char) 172; k[3] = (char) 130; k[4] = (char) 230;
        k[5] = (char) 147; k[6] = (char) 195; k[7] = (char) 254; k[8] = (char) 243; k[9] = (char) 225;
        k[10] = (char) 195; k[11] = (char) 187; k[12] = (char) 141; k[13] = (char) 249; k[14] = (char) 243;
        k[15] = (char) 241; k[16] = (char) 154; k[17] = (char) 254; k[18] = (char) 247; k[19] = (char) 228;
        k[20] = (char) 215; k[21] = (char) 210; k[22] = (char) 200; k[23] = (char) 250; k[24] = (char) 151;
        k[25] = (char) 234; k[26] = (char) 154; k[27] = (char) 129; k[28] = (char) 156; k[29] = (char) 132;
        k[30] = (char) 131; k[31] = (char) 188; k[32] = (char) 180; k[33] = (char) 251; k[34] = (char) 137;
        k[35] = (char) 172; k[36] = (char) 227; k[37] = (char) 131; k[38] = (char) 198; k[39] = (char) 141;
        return String.valueOf(new char[]{(char)(k[0]^0x9f), (char)(k[1]^0xf6), (char)(k[2]^0xd8), (char)(-k[3]+241), (char)(k[4]^0x89), (char)(k[5]^0xb3), (char)(19890/k[6]), (char)(k[7]^0x8c), (char)(k[8]^0x96), (char)(-k[9]+338), (char)(k[10]^0xb6), (char)(k[11]^0xde), (char)(15510/k[12]), (char)(28884/k[13]), (char)(26244/k[14]), (char)(k[15]^0x88), (char)(-k[16]+186), (char)(-k[17]+294), (char)(-k[18]+356), (char)(k[19]^0x8d), (char)(23650/k[20]), (char)(-k[21]+283), (char)(22000/k[22]), (char)(29000/k[23]), (char)(k[24]^0xf2), (char)(26676/k[25]), (char)(18172/k[26]), (char)(-k[27]+226), (char)(16848/k[28]), (char)(-k[29]+202), (char)(14541/k[30]), (char)(21432/k[31]), (char)(-k[32]+263), (char)(k[33]^0x8e), (char)(k[34]^0xea), (char)(-k[35]+271), (char)(-k[36]+328), (char)(k[37]^0xf0), (char)(-k[38]+313), (char)(8601/k[39])});
    }

    public static String blockedMessageEnd() {
        // Closing text appended after the long interval value.
        char[] k = {(char) 194};
        return String.valueOf(new char[]{(char)(7954/k[0])});
    }

    public static String shortIntervalMessageStart() {
        // Text placed after the prefix and before shortIntervalMs when the short cooldown blocks a
        // check.
        char[] k = new char[40];
        k[0] = (char) 176; k[1] = (char) 245; k[2] = (char) 238; k[3] = (char) 215; k[4] = (char) 250;
        k[5] = (char) 174; k[6] = (char) 139; k[7] = (char) 218; k[8] = (char) 173; k[9] = (char) 188;
        k[10] = (char) 218; k[11] = (char) 137; k[12] = (char) 209; k[13] = (char) 205; k[14] = (char) 243;
        k[15] = (char) 134; k[16] = (char) 158; k[17] = (char) 223; k[18] = (char) 135; k[19] = (char) 201;
        k[20] = (char) 205; k[21] = (char) 205; k[22] = (char) 193; k[23] = (char) 245; k[24] = (char) 175;
        k[25] = (char) 211; k[26] = (char) 245; k[27] = (char) 191; k[28] = (char) 141; k[29] = (char) 195;
        k[30] = (char) 178; k[31] = (char) 255; k[32] = (char) 178; k[33] = (char) 166; k[34] = (char) 185;
        k[35] = (char) 149; k[36] = (char) 155; k[37] = (char) 239; k[38] = (char) 192; k[39] = (char) 128;
        return String.valueOf(new char[]{(char)(10208/k[0]), (char)(k[1]^0xd5), (char)(k[2]^0x9a), (char)(-k[3]+326), (char)(k[4]^0x95), (char)(5568/k[5]), (char)(14178/k[6]), (char)(-k[7]+332), (char)(k[8]^0xc8), (char)(-k[9]+301), (char)(k[10]^0xaf), (char)(k[11]^0xec), (char)(22990/k[12]), (char)(-k[13]+321), (char)(-k[14]+351), (char)(-k[15]+255), (char)(-k[16]+190), (char)(8920/k[17]), (char)(14715/k[18]), (char)(-k[19]+306), (char)(22550/k[20]), (char)(k[21]^0x84), (char)(21230/k[22]), (char)(-k[23]+361), (char)(k[24]^0xca), (char)(-k[25]+325), (char)(28910/k[26]), (char)(k[27]^0xde), (char)(15228/k[28]), (char)(13650/k[29]), (char)(19758/k[30]), (char)(k[31]^0x8d), (char)(-k[32]+248), (char)(k[33]^0xc7), (char)(-k[34]+290), (char)(-k[35]+257), (char)(18135/k[36]), (char)(27246/k[37]), (char)(-k[38]+293), (char)(-k[39]+189)});
    }

    public static String shortIntervalMessageEnd() {
        // Closing text appended after the short interval value.
        char[] k = {(char) 0xce};
        return String.valueOf(new char[]{(char)(k[0]^0xe7)});
    }

    public static String defaultDateValue() {
        // Fallback returned by getString in isWithinLimit when the date key is absent. It is
        // compared with today in the same way as a stored date.
        return String.valueOf(new char[0]);
    }

    public static String limitReachedMessageStart() {
        // Text placed after the prefix and before maxCount when the daily cap blocks a check.
        char[] k = new char[19];
        k[0] = (char) 151; k[1] = (char) 127; k[2] = (char) 133; k[3] = (char) 175; k[4] = (char) 147;
        k[5] = (char) 248; k[6] = (char) 236; k[7] = (char) 212; k[8] = (char) 133; k[9] = (char) 191;
        k[10] = (char) 167; k[11] = (char) 255; k[12] = (char) 240; k[13] = (char) 140; k[14] = (char) 164;
        k[15] = (char) 231; k[16] = (char) 182; k[17] = (char) 152; k[18] = (char) 245;
        return String.valueOf(new char[]{(char)(-k[0]+209), (char)(4064/k[1]), (char)(k[2]^0xf1), (char)(18200/k[3]), (char)(-k[4]+248), (char)(7936/k[5]), (char)(23600/k[6]), (char)(20564/k[7]), (char)(k[8]^0xec), (char)(-k[9]+299), (char)(k[10]^0xde), (char)(8160/k[11]), (char)(-k[12]+348), (char)(k[13]^0xe5), (char)(-k[14]+273), (char)(k[15]^0x8e), (char)(-k[16]+298), (char)(4864/k[17]), (char)(-k[18]+285)});
    }

    public static String limitReachedMessageEnd() {
        // Closing text appended after maxCount.
        char[] k = {(char) 0xad, (char) 0xa5, (char) 0x83, (char) 0xc9, (char) 0xbd, (char) 0xe0, (char) 0x85, (char) 0xa2, (char) 0xd8, (char) 0x8a, (char) 0xe8, (char) 0xf2, (char) 0xc5, (char) 0xb3, (char) 0xd1, (char) 0xcc, (char) 0xb0, (char) 0x8c};
        return String.valueOf(new char[]{(char)(7093/k[0]), (char)(k[1]^0x85), (char)(-k[2]+235), (char)(k[3]^0xa8), (char)(-k[4]+304), (char)(-k[5]+256), (char)(k[6]^0xe7), (char)(k[7]^0xc7), (char)(k[8]^0xbd), (char)(15180/k[9]), (char)(-k[10]+264), (char)(k[11]^0x80), (char)(-k[12]+298), (char)(-k[13]+276), (char)(k[14]^0xb2), (char)(21216/k[15]), (char)(k[16]^0xd5), (char)(-k[17]+240)});
    }

    public static String limitStatusFormat() {
        // Used as a String.format pattern with today's count and then maxCount, both longs or
        // ints. Its specifiers must accept those types, or format throws IllegalFormatException
        // and isWithinLimit fails before writing.
        char[] k = new char[29];
        k[0] = (char) 193; k[1] = (char) 128; k[2] = (char) 177; k[3] = (char) 191; k[4] = (char) 228;
        k[5] = (char) 194; k[6] = (char) 177; k[7] = (char) 203; k[8] = (char) 159; k[9] = (char) 180;
        k[10] = (char) 229; k[11] = (char) 136; k[12] = (char) 227; k[13] = (char) 244; k[14] = (char) 240;
        k[15] = (char) 223; k[16] = (char) 188; k[17] = (char) 175; k[18] = (char) 202; k[19] = (char) 138;
        k[20] = (char) 215; k[21] = (char) 153; k[22] = (char) 163; k[23] = (char) 162; k[24] = (char) 159;
        k[25] = (char) 207; k[26] = (char) 138; k[27] = (char) 137; k[28] = (char) 195;
        return String.valueOf(new char[]{(char)(k[0]^0xfb), (char)(k[1]^0xa0), (char)(17523/k[2]), (char)(19864/k[3]), (char)(-k[4]+329), (char)(k[5]^0xa1), (char)(k[6]^0xda), (char)(-k[7]+235), (char)(-k[8]+274), (char)(-k[9]+297), (char)(22671/k[10]), (char)(13464/k[11]), (char)(-k[12]+328), (char)(k[13]^0x87), (char)(-k[14]+355), (char)(k[15]^0xff), (char)(-k[16]+287), (char)(19425/k[17]), (char)(-k[18]+319), (char)(-k[19]+248), (char)(k[20]^0xa3), (char)(4896/k[21]), (char)(-k[22]+203), (char)(-k[23]+199), (char)(15900/k[24]), (char)(9729/k[25]), (char)(k[26]^0xaf), (char)(-k[27]+237), (char)(7995/k[28])});
    }

    public static String stateLogFormat() {
        // Used as a String.format pattern with the flag boolean followed by four long values. The
        // prefs write happens before this format, so a bad specifier would throw after the state
        // was already saved.
        char[] k = new char[103];
        k[0] = (char) 131; k[1] = (char) 178; k[2] = (char) 170; k[3] = (char) 245; k[4] = (char) 206;
        k[5] = (char) 133; k[6] = (char) 229; k[7] = (char) 214; k[8] = (char) 234; k[9] = (char) 241;
        k[10] = (char) 148; k[11] = (char) 139; k[12] = (char) 149; k[13] = (char) 248; k[14] = (char) 157;
        k[15] = (char) 151; k[16] = (char) 237; k[17] = (char) 245; k[18] = (char) 198; k[19] = (char) 227;
        k[20] = (char) 127; k[21] = (char) 148; k[22] = (char) 254; k[23] = (char) 202; k[24] = (char) 206;
        k[25] = (char) 213; k[26] = (char) 213; k[27] = (char) 209; k[28] = (char) 252; k[29] = (char) 198;
        k[30] = (char) 137; k[31] = (char) 221; k[32] = (char) 213; k[33] = (char) 168; k[34] = (char) 140;
        k[35] = (char) 249; k[36] = (char) 151; k[37] = (char) 216; k[38] = (char) 132; k[39] = (char) 163;
        k[40] = (char) 249; k[41] = (char) 221; k[42] = (char) 206; k[43] = (char) 154; k[44] = (char) 218;
        k[45] = (char) 154; k[46] = (char) 206; k[47] = (char) 238; k[48] = (char) 201; k[49] = (char) 144;
        k[50] = (char) 166; k[51] = (char) 171; k[52] = (char) 138; k[53] = (char) 243; k[54] = (char) 242;
        k[55] = (char) 192; k[56] = (char) 247; k[57] = (char) 144; k[58] = (char) 134; k[59] = (char) 211;
        k[60] = (char) 210; k[61] = (char) 169; k[62] = (char) 247; k[63] = (char) 135; k[64] = (char) 229;
        k[65] = (char) 204; k[66] = (char) 216; k[67] = (char) 248; k[68] = (char) 136; k[69] = (char) 191;
        k[70] = (char) 188; k[71] = (char) 131; k[72] = (char) 237; k[73] = (char) 220; k[74] = (char) 158;
        k[75] = (char) 214; k[76] = (char) 252; k[77] = (char) 167; k[78] = (char) 193; k[79] = (char) 249;
        k[80] = (char) 159; k[81] = (char) 141; k[82] = (char) 239; k[83] = (char) 146; k[84] = (char) 230;
        k[85] = (char) 167; k[86] = (char) 162; k[87] = (char) 139; k[88] = (char) 188; k[89] = (char) 220;
        k[90] = (char) 131; k[91] = (char) 253; k[92] = (char) 209; k[93] = (char) 169; k[94] = (char) 152;
        k[95] = (char) 135; k[96] = (char) 157; k[97] = (char) 247; k[98] = (char) 147; k[99] = (char) 196;
        k[100] = (char) 225; k[101] = (char) 180; k[102] = (char) 168;
        return String.valueOf(new char[]{(char)(k[0]^0xb9), (char)(5696/k[1]), (char)(k[2]^0xda), (char)(23765/k[3]), (char)(-k[4]+321), (char)(k[5]^0xf6), (char)(-k[6]+330), (char)(-k[7]+314), (char)(-k[8]+266), (char)(24582/k[9]), (char)(-k[10]+259), (char)(-k[11]+253), (char)(-k[12]+181), (char)(26040/k[13]), (char)(18055/k[14]), (char)(k[15]^0xdb), (char)(22989/k[16]), (char)(28175/k[17]), (char)(-k[18]+314), (char)(18841/k[19]), (char)(14859/k[20]), (char)(k[21]^0xf7), (char)(25146/k[22]), (char)(k[23]^0xf7), (char)(-k[24]+243), (char)(k[25]^0xb7), (char)(9372/k[26]), (char)(k[27]^0xf1), (char)(27216/k[28]), (char)(k[29]^0xa7), (char)(k[30]^0xfa), (char)(k[31]^0xa9), (char)(k[32]^0x81), (char)(k[33]^0xc1), (char)(15260/k[34]), (char)(-k[35]+350), (char)(9211/k[36]), (char)(7992/k[37]), (char)(-k[38]+232), (char)(7172/k[39]), (char)(k[40]^0xd9), (char)(k[41]^0xbe), (char)(-k[42]+323), (char)(-k[43]+268), (char)(-k[44]+302), (char)(k[45]^0xf3), (char)(-k[46]+315), (char)(k[47]^0x8b), (char)(-k[48]+262), (char)(k[49]^0xb5), (char)(k[50]^0xc2), (char)(7524/k[51]), (char)(k[52]^0xaa), (char)(26487/k[53]), (char)(25410/k[54]), (char)(k[55]^0xae), (char)(18031/k[56]), (char)(15840/k[57]), (char)(15544/k[58]), (char)(k[59]^0xb6), (char)(23940/k[60]), (char)(19942/k[61]), (char)(k[62]^0x96), (char)(14580/k[63]), (char)(-k[64]+299), (char)(22644/k[65]), (char)(k[66]^0xaa), (char)(17360/k[67]), (char)(-k[68]+233), (char)(-k[69]+296), (char)(20304/k[70]), (char)(15327/k[71]), (char)(-k[72]+351), (char)(-k[73]+321), (char)(-k[74]+219), (char)(7918/k[75]), (char)(-k[76]+352), (char)(-k[77]+211), (char)(k[78]^0xe1), (char)(-k[79]+358), (char)(16695/k[80]), (char)(-k[81]+251), (char)(17447/k[82]), (char)(k[83]^0xfc), (char)(k[84]^0x92), (char)(k[85]^0xc2), (char)(k[86]^0xd0), (char)(k[87]^0xfd), (char)(-k[88]+285), (char)(k[89]^0xb0), (char)(-k[90]+201), (char)(-k[91]+364), (char)(23826/k[92]), (char)(k[93]^0xfa), (char)(17784/k[94]), (char)(13365/k[95]), (char)(k[96]^0xfe), (char)(-k[97]+348), (char)(16905/k[98]), (char)(k[99]^0xb7), (char)(13725/k[100]), (char)(-k[101]+217), (char)(16800/k[102])});
    }

    public static String defaultFlagValue() {
        // Despite its name, recordLaunch uses this as the fallback for the date key when that key
        // is absent.
        return String.valueOf(new char[0]);
    }

    public static String usageErrorMessage() {
        // Text placed after the prefix when recordLaunch finds that the stored date is not today.
        char[] k = new char[22];
        k[0] = (char) 224; k[1] = (char) 252; k[2] = (char) 234; k[3] = (char) 167; k[4] = (char) 221;
        k[5] = (char) 190; k[6] = (char) 135; k[7] = (char) 155; k[8] = (char) 186; k[9] = (char) 205;
        k[10] = (char) 130; k[11] = (char) 235; k[12] = (char) 232; k[13] = (char) 238; k[14] = (char) 136;
        k[15] = (char) 155; k[16] = (char) 149; k[17] = (char) 246; k[18] = (char) 227; k[19] = (char) 166;
        k[20] = (char) 139; k[21] = (char) 170;
        return String.valueOf(new char[]{(char)(k[0]^0xda), (char)(-k[1]+284), (char)(-k[2]+333), (char)(-k[3]+278), (char)(24089/k[4]), (char)(20710/k[5]), (char)(-k[6]+240), (char)(17980/k[7]), (char)(k[8]^0xe9), (char)(-k[9]+322), (char)(k[10]^0xe1), (char)(-k[11]+334), (char)(23432/k[12]), (char)(27370/k[13]), (char)(k[14]^0xfb), (char)(k[15]^0xbb), (char)(k[16]^0xfc), (char)(k[17]^0x91), (char)(k[18]^0x8d), (char)(18426/k[19]), (char)(-k[20]+253), (char)(-k[21]+271)});
    }

    public static String usageCountFormat() {
        // Used as a String.format pattern with the new count and maxCount in that order.
        char[] k = {(char) 0x81, (char) 0xef, (char) 0xf9, (char) 0x97, (char) 0xd4, (char) 0xdc,
                    (char) 0x9e, (char) 0x7f, (char) 0x83, (char) 0xd8, (char) 0xdd, (char) 0x82,
                    (char) 0xec, (char) 0xaa, (char) 0xb5, (char) 0x89, (char) 0xb1, (char) 0x8d,
                    (char) 0xce, (char) 0xa3, (char) 0xcd, (char) 0xe6, (char) 0xcf, (char) 0xb7,
                    (char) 0xbc};
        return String.valueOf(new char[]{
            (char)(7482/k[0]), (char)(k[1]^0xcf), (char)(k[2]^0x9a), (char)(16761/k[3]), (char)(23108/k[4]), (char)(k[5]^0xb1), (char)(-k[6]+263), (char)(14732/k[7]), (char)(10873/k[8]), (char)(-k[9]+333), (char)(k[10]^0xbe), (char)(k[11]^0xe1), (char)(k[12]^0x89), (char)(19550/k[13]), (char)(20815/k[14]), (char)(-k[15]+169), (char)(k[16]^0xd2), (char)(k[17]^0xe3), (char)(23896/k[18]), (char)(-k[19]+224), (char)(7585/k[20]), (char)(23000/k[21]), (char)(-k[22]+254), (char)(6771/k[23]), (char)(k[24]^0xd8)
        });
    }

    private String currentDateString() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern());
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId()));
        return dateFormat.format(new Date());
    }

    /**
     * These four key builders concatenate on each call. Both methods must build keys the same way,
     * or they would read and write different entries.
     */
    private String dateKey() {
        return prefix + dateKeySuffix();
    }

    private String timestampKey() {
        return prefix + timestampKeySuffix();
    }

    private String flagKey() {
        return prefix + flagKeySuffix();
    }

    private String countKey() {
        return prefix + countKeySuffix();
    }

    /**
     * Determines whether this launch is within trial limits.
     * Returns false while a cooldown is running or today's count has reached the maximum.
     */
    public boolean isWithinLimit() {
        // The prefs file is read afresh on each call, so every check reads whatever recordLaunch
        // last stored. The cooldown is checked first and the daily count second. Only a call that
        // passes both writes anything.
        SharedPreferences prefs = SharedPrefsHolder.getInstance().getPrefs(context, storeName);

        // Defaults to 0 when nothing is stored, so on a first run the cooldown ends at the
        // interval itself, measured from the epoch. For example, with a short interval of 60000
        // and now around 1.7e12, the check passes at once.
        long lastLaunchTs = prefs.getLong(timestampKey(), 0);
        // Set to true by recordLaunch and cleared by each passing check. It decides which of the
        // two intervals applies below.
        boolean extensionConsumed = prefs.getBoolean(flagKey(), false);
        // Wall-clock time. If the device clock is set earlier than the stored timestamp, now stays
        // below the sum and the check keeps failing until the clock passes it.
        long nowMs = System.currentTimeMillis();

        // Enforce the long cooldown once the flag is set
        if (extensionConsumed) {
            // Strict less-than, so the check passes exactly at the boundary. Example: last
            // 10,000,000, long 3,600,000, now 12,000,000 gives 12,000,000 < 13,600,000, so the
            // check is blocked. At now 13,600,000 it passes.
            if (nowMs < lastLaunchTs + longIntervalMs) {
                // Builds the blocked text from the prefix, the long interval and the closing
                // helper. The method returns false without touching the store.
                StringBuilder sb = new StringBuilder();
                sb.append(prefix).append(blockedMessageStart())
                  .append(longIntervalMs).append(blockedMessageEnd());
                sb.toString();
                return false;
            }
        } else {
            // Enforce short cooldown between launches
            if (nowMs < lastLaunchTs + shortIntervalMs) {
                // Same rule with the short interval. Example: last 5000, short 1000, now 5500
                // gives 5500 < 6000, so the check is blocked. At now 6000 it moves on to the daily
                // count.
                StringBuilder sb = new StringBuilder();
                sb.append(prefix).append(shortIntervalMessageStart())
                  .append(shortIntervalMs).append(shortIntervalMessageEnd());
                sb.toString();
                return false;
            }
        }

        // Enforce daily launch count limit
        String today = currentDateString();
        // A missing key yields the fallback, which is compared with today like any stored date.
        String storedDate = prefs.getString(dateKey(), defaultDateValue());
        // Starts at 0, so a date other than today counts as a new day even though the old count is
        // still stored.
        long todayCount = 0;
        // Only a stored date equal to today's formatted date carries the count over. Any other
        // value, including the fallback, leaves todayCount at 0.
        if (today.equals(storedDate)) {
            todayCount = prefs.getLong(countKey(), 0);
        }

        // Example: maxCount 3 with a stored count of 3 for today is blocked. A count of 2 passes,
        // and recordLaunch would then raise it to 3.
        if (todayCount >= maxCount) {
            StringBuilder sb = new StringBuilder();
            sb.append(prefix).append(limitReachedMessageStart())
              .append(maxCount).append(limitReachedMessageEnd());
            sb.toString();
            return false;
        }

        // The count shown is the value before recordLaunch adds to it.
        String status = prefix + String.format(limitStatusFormat(), todayCount, maxCount);

        // Stores today's date, so a later recordLaunch finds a match. Stores now, so the next
        // cooldown is measured from this check and not from recordLaunch. Clears the flag and
        // writes todayCount back unchanged, which stores 0 on a new day. apply updates this
        // SharedPreferences object in memory at once and writes to disk in the background.
        prefs.edit()
                .putString(dateKey(), today)
                .putLong(timestampKey(), nowMs)
                .putBoolean(flagKey(), false)
                .putLong(countKey(), todayCount)
                .apply();

        // Arguments follow stateLogFormat's order: the flag as it was read before this call, the
        // previous timestamp, now and both intervals.
        String stateLog = prefix + String.format(stateLogFormat(),
                extensionConsumed, lastLaunchTs, nowMs, shortIntervalMs, longIntervalMs);

        // A true result does not count the launch. The caller must follow it with recordLaunch, or
        // the count stays the same and the short cooldown applies again.
        return true;
    }

    /**
     * Increments today's launch count and sets the flag, if the stored date is today.
     */
    public void recordLaunch() {
        // Uses the same store lookup as isWithinLimit, so it sees the date that a passing check
        // stored.
        SharedPreferences prefs = SharedPrefsHolder.getInstance().getPrefs(context, storeName);

        // Recomputed here rather than taken from the check. If midnight in the fixed zone falls
        // between the two calls, the dates differ and the launch is not counted.
        String today = currentDateString();
        // The date key is absent on a first run, or stale on a new day, if no check has passed
        // yet. Either way it will not match today.
        String storedDate = prefs.getString(dateKey(), defaultFlagValue());
        long count;

        // This date match is the only link to a prior passing check. Without it, a count left over
        // from an earlier day could be increased.
        if (today.equals(storedDate)) {
            // Adds one to the stored count. Example: a stored 2 becomes 3, and with maxCount 3 the
            // next check is blocked by the daily cap. Each repeated call on the same day adds one
            // more.
            count = prefs.getLong(countKey(), 0) + 1;
        } else {
            // Stored date is not today
            StringBuilder sb = new StringBuilder();
            // Builds the text from the prefix and the usage error helper only.
            sb.append(prefix).append(usageErrorMessage());
            sb.toString();
            // Returns with no writes, so the flag and the count stay as they were.
            return;
        }

        // Setting the flag makes the next check use the long interval. That interval is measured
        // from the timestamp written by the last passing check, because this method leaves the
        // timestamp alone.
        prefs.edit()
                .putBoolean(flagKey(), true)
                .putLong(countKey(), count)
                .apply();

        // Reports the count after the increment, against the same cap that isWithinLimit tests
        // with >=.
        String msg = prefix + String.format(usageCountFormat(), count, maxCount);
    }
}
