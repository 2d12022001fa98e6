/*
 * Prepares upload payloads in two steps: compress gzips raw bytes, and encode turns them into
 * single-line Base64 text.
 */
package com.weltetia.jdma.common.codec;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 上报数据的编码：先gzip压缩，再转成Base64文本
 */
public class CodecUtils {

    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing the gzip stream writes its trailer, so toByteArray must come after close.
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Null signals failure, so callers must check for it before passing the result to
            // encode.
            return null;
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
