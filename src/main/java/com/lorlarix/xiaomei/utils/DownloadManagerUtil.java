package com.lorlarix.xiaomei.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Downloads through the system DownloadManager, which shows progress in the notification bar.
 */
public class DownloadManagerUtil {
    private Context mContext;

    public DownloadManagerUtil(Context context) {
        mContext = context;
    }

    /**
     * Starts the download and returns its id. The finished notification opens the installer.
     */
    public long download(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        return getDownloadManager().enqueue(request);
    }

    /**
     * Cancels the download with this id and removes its file.
     */
    public void clearCurrentTask(long id) {
        getDownloadManager().remove(id);
    }

    private DownloadManager getDownloadManager() {
        return (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
