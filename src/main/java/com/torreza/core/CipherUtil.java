package com.torreza.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a config payload sent encrypted by the config server (AES/CBC/PKCS5), used only when
 * AdSdkConfig has an encryptKey.
 */
public class CipherUtil {
    /** The IV when AdSdkConfig names none: 16 zero bytes. */
    public static final byte[] DEFAULT_IV = new byte[16];

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
