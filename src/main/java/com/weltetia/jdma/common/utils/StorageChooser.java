/*
 * Returns true only when getFilesDir gives a writable directory. False steers callers to the cache
 * directory.
 */
package com.weltetia.jdma.common.utils;

import android.content.Context;

import java.io.File;

public class StorageChooser {

    // 应用的files目录可写时用它，否则用缓存目录
    public static boolean usePrimary(Context context) {
        File dir = context.getFilesDir();
        return dir != null && dir.canWrite();
    }
}
