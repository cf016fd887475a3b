/*
 * Loads the quiz questions from the bundled asset "question_content.la" into QuizRepository.
 * readJsonMap skips a fixed-length header, AES-decrypts the rest, zlib-inflates it and parses it
 * as UTF-8 JSON. readValue, readObject and readArray turn that JSON into LinkedHashMaps,
 * ArrayLists, Integers, Doubles, Booleans and Strings, and the tree's "Data" object is handed on.
 * getMap, getList and getInt read values from such trees along a key path, and getLocalizedString
 * picks the text for the device language.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class QuestionAssetLoader {
    /**
     * Only the length of this array is used: readJsonMap reads that many bytes off the front of
     * the asset before decrypting.
     */
    private static byte[] magicHeader = {'A', 'C', 'B', 'J', 'A', 1, 0};

    /**
     * Any failure is swallowed. getMap returns null for the empty map that a failed parse yields,
     * and for a missing or non-map "Data" entry, so in those cases QuizRepository receives null.
     */
    private static void loadAssetQuestions(AssetManager assets, String fileName) {
        try {
            InputStream is = assets.open(fileName);
            Map questions = readJsonMap(is);
            questions = getMap(questions, new String[]{"Data"});
            QuizRepository.getInstance().loadQuestions(questions);
            is.close();
        } catch (Exception e) {
        }
    }

    public static void loadQuestions(AssetManager assets) {
        loadAssetQuestions(assets, "question_content.la");
    }

    /**
     * Returns the parsed root if it is a JSON object, and an empty LinkedHashMap if the root is an
     * array or scalar or if any step throws.
     */
    private static Map<String, Object> readJsonMap(InputStream is) {
        byte[] headerBytes = new byte[magicHeader.length];
        Object map = null;
        try {
            // skip the file header before the encrypted, deflated JSON
            is.read(headerBytes);
            // The order matters: the cipher must see the bytes after the header, and the inflater
            // must see the decrypted bytes. If decryptStream returns null, inflateStream also
            // returns null, building the reader then throws, and the catch below turns that into
            // an empty map.
            InputStream decrypted = decryptStream(is);
            InputStream inflated = inflateStream(decrypted);
            InputStreamReader isr = new InputStreamReader(inflated, "UTF-8");
            JsonReader jsonReader = new JsonReader(isr);
            map = readValue(jsonReader);
            jsonReader.close();
            inflated.close();
            decrypted.close();
            isr.close();
        } catch (Exception e) {
        }

        return (map != null && map instanceof Map) ? (Map) map : new LinkedHashMap<String, Object>();
    }

    private static InputStream decryptStream(InputStream is) {
        InputStream inputStream = null;
        if (null != is) {
            // the key is the string's four quarters in the order 2, 1, 4, 3
            String key = "" + "Iu[Ki}96TZp]pri/".subSequence(4, 8) + "Iu[Ki}96TZp]pri/".subSequence(0, 4)
                    + "Iu[Ki}96TZp]pri/".subSequence(12, 16) + "Iu[Ki}96TZp]pri/".subSequence(8, 12);
            Cipher cipher;
            try {
                // ECB mode takes no IV, so the cipher is set up from the key alone. Any setup
                // failure leaves the method returning null.
                cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
                inputStream = new CipherInputStream(is, cipher);
            } catch (Exception e) {
            }
        }

        return inputStream;
    }

    /**
     * Wraps the stream in a zlib-format inflater, and returns null for null input.
     */
    private static InputStream inflateStream(InputStream is) {
        InputStream inputStream = null;
        if (null != is) {
            inputStream = new InflaterInputStream(is, new Inflater());
        }
        return inputStream;
    }

    /**
     * Dispatches on the next token. A number comes back as an Integer when it fits and as a Double
     * otherwise: "42" gives 42, "2.5" gives 2.5, and "3000000000", too large for int, gives 3.0E9.
     * JSON null and any other unhandled token throw, which ends the whole parse, and rethrow
     * passes the original exception up unchanged.
     */
    private static Object readValue(JsonReader jsonReader) {
        try {
            JsonToken jsonToken = jsonReader.peek();
            switch (jsonToken) {
                case BEGIN_OBJECT:
                    return readObject(jsonReader);
                case BEGIN_ARRAY:
                    return readArray(jsonReader);
                case BOOLEAN:
                    return jsonReader.nextBoolean();
                case NUMBER:
                    String str = jsonReader.nextString();
                    try {
                        return Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        try {
                            return Double.parseDouble(str);
                        } catch (NumberFormatException e2) {
                            // A null here is dropped by readObject and readArray rather than
                            // stored.
                            return null;
                        }
                    }
                case STRING:
                    return jsonReader.nextString();
                default:
                    throw new Exception("Invalid jsonToke : " + jsonToken);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Builds an insertion-ordered map. A repeated key keeps its first position but takes the last
     * value, and null values are skipped.
     */
    private static Map readObject(JsonReader jsonReader) {
        try {
            String key;
            Map map = new LinkedHashMap();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                key = jsonReader.nextName();
                Object value = readValue(jsonReader);
                if (value != null) {
                    map.put(key, value);
                }
            }
            jsonReader.endObject();
            return map;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Collects the array's elements in order and leaves out null results.
     */
    private static List readArray(JsonReader jsonReader) {
        try {
            List list = new ArrayList();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                Object value = readValue(jsonReader);
                if (value != null) {
                    list.add(value);
                }
            }
            jsonReader.endArray();
            return list;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns the value at the key path only if it is a Map, and null otherwise.
     */
    public static Map<String, ?> getMap(Map<String, ?> source, String... keys) {
        Object config = findValue(source, keys);
        if (config == null || !(config instanceof Map)) {
            return null;
        }
        return (Map) config;
    }

    /**
     * Follows the keys through nested maps: for "A","B" it returns source.get("A").get("B"). It
     * returns null if source is null or empty, or if "A" is missing or not a map. The value of the
     * last key is returned whatever its type, and with no keys the source itself comes back.
     */
    private static Object findValue(Map<String, ?> source, String... keys) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        int ix = 0;
        Object result = source;
        for (String key : keys) {
            result = ((Map) result).get(key);
            ix++;
            if (ix == keys.length) {
                return result;
            }
            if (result == null) {
                return null;
            }
            if (!(result instanceof Map)) {
                return null;
            }
        }
        return result;
    }

    /**
     * Returns the value at the key path only if it is a List. Its elements are not checked to be
     * maps.
     */
    public static List<Map> getList(Map<String, ?> source, String... keys) {
        Object config = findValue(source, keys);
        if (config == null || !(config instanceof List)) {
            return null;
        }
        return (List) config;
    }

    /**
     * Converts the value at the key path to an int. An Integer is returned as is, a Double or
     * Float is truncated toward zero (3.9 gives 3), and a String is trimmed and parsed (" 12 "
     * gives 12). A missing value, any other type or a failed parse gives defaultValue.
     */
    public static int getInt(Map<String, ?> source, int defaultValue, String... keys) {
        try {
            Object config = findValue(source, keys);


            if (config == null) {
                return defaultValue;
            }
            if (config instanceof Integer) {
                return ((Integer) config).intValue();
            }
            if (config instanceof Double) {
                return (int) ((Double) config).doubleValue();
            }
            if (config instanceof Float) {
                return (int) ((Float) config).floatValue();
            }
            if (config instanceof String) {
                try {
                    return Integer.parseInt(((String) config).trim());
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
            return defaultValue;
        } catch (RuntimeException e2) {
            return defaultValue;
        }
    }

    /**
     * A value is either a plain String or a map from language tag to text, which pickLocalized
     * resolves. A missing key gives null.
     */
    public static String getLocalizedString(Map<String, ?> map, String key) {
        Object value = map.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        Map<String, String> valueMap = (Map<String, String>) value;
        if (valueMap == null) {
            return null;
        }
        return pickLocalized(valueMap);
    }

    /**
     * Looks up the current language tag and falls back to the "Default" entry. It returns null if
     * neither entry is present.
     */
    public static String pickLocalized(Map<String, String> localizedMap) {
        String tag = currentLanguageTag();
        String result = localizedMap.get(tag);
        if (result == null) {
            result = localizedMap.get("Default");
        }
        return result;
    }

    /**
     * Returns the bare language code, such as "en". Chinese with country CN becomes "zh-rCN", and
     * other Chinese locales stay "zh".
     */
    private static String currentLanguageTag() {
        Locale locale = resolveLocale(PowerLightApplication.getAppContext());
        String tag = locale.getLanguage();
        if (!"zh".equals(tag)) {
            return tag;
        }
        if ("CN".equals(locale.getCountry())) {
            tag = "zh-rCN";
        }
        return tag;
    }

    /**
     * From API 24 it uses the first entry of the configured locale list, and on earlier versions
     * the single configured locale. If that is null, it uses Locale.getDefault().
     */
    private static Locale resolveLocale(Context context) {
        Locale result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            result = context.getResources().getConfiguration().locale;
        }
        return result != null ? result : Locale.getDefault();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

}
