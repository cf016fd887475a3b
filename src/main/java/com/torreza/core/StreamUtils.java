/*
 * Reads an InputStream to its end and decodes the bytes as a String in the given encoding.
 */
package com.torreza.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {


    
    /**
     * Copies the stream in 1 KB chunks into a buffer first sized from available(), and stops when
     * read returns 0 or -1. The stream is closed in every case, and any failure, including an
     * unknown encoding, is rethrown unchanged.
     */
    public static String readStreamToString(InputStream is, String encoding){
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(is.available());
            int read;
            byte[] buff = new byte[1024];
            while ((read = is.read(buff)) > 0) {
                bos.write(buff, 0, read);
            }
            return new String(bos.toByteArray(), encoding);
        } catch (Throwable th) {
            throw rethrow(th);
        } finally {
            StreamCloser.close(is);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
