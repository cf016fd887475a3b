package com.torreza.core;

import java.nio.charset.Charset;

/**
 * Key material for CipherUtil.
 */
public class KeyUtil {

    /** The key or IV as given in AdSdkConfig: its UTF-8 bytes (16, 24 or 32 for AES). */
    public static byte[] parseKey(String key) {
        return key.getBytes(Charset.forName("UTF-8"));
    }
}
