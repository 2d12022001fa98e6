/*
 * Stores and reads whole text files by name, either in the app's files directory (primary) or its
 * cache directory (fallback). Writes replace a file's content with UTF-8 bytes, and reads decode
 * the entire file as UTF-8. I/O errors are printed and swallowed, so callers never see an
 * exception.
 */
package com.weltetia.jdma.common.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文本文件存储：primary在files目录，fallback在缓存目录。读不到时返回""
 */
public class FileStorage {

    public static void writePrimary(Context context, String fileName, String content) {
        write(new File(context.getFilesDir(), fileName), content);
    }

    public static void writeFallback(Context context, String fileName, String content) {
        write(new File(context.getCacheDir(), fileName), content);
    }

    public static String readPrimary(Context context, String fileName) {
        return read(new File(context.getFilesDir(), fileName));
    }

    public static String readFallback(Context context, String fileName) {
        return read(new File(context.getCacheDir(), fileName));
    }

    private static void write(File file, String content) {
        try {
            // Opening without append truncates the file, so each write replaces the earlier
            // content.
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String read(File file) {
        // A missing file reads as "", the same as a read error, so callers cannot tell the two
        // apart.
        if (!file.exists()) {
            return "";
        }
        try {
            // The file length is cast to int, so the whole file is loaded into one buffer.
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            // readFully either fills the buffer or throws, and a throw yields "".
            in.readFully(data);
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
