/*
 * Sends images out of the app in two ways: as an opensdk image request through MyApplication.api,
 * or as an ACTION_SEND or ACTION_SEND_MULTIPLE intent that can target a given component. Files go
 * into the intents as FileProvider content Uris on newer Android and as file Uris on older
 * versions. It also encodes bitmaps to JPEG, into memory for thumbnails and onto external storage.
 */
package com.lorlarix.xiaomei.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.lorlarix.xiaomei.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WxShareUtil {


    /**
     * 微信分享图片 含本地图片
     *
     * @param se       请求 transaction 的前缀
     * @param bitmap   分享本地的bitmap 图
     * @param filePath 分享本地的sd卡图片路径(例: "/mnt/sdcard/test.jpg")
     */
    public static void WXsharePic(String se, Bitmap bitmap, String filePath) {
        final WXImageObject imageObject;
        // The shared image comes from filePath when it is non-empty and from bitmap otherwise. The
        // thumbnail is always scaled from bitmap, so bitmap must be non-null in both cases.
        if (!StringUtils.isEmpty(filePath)) {
            imageObject = new WXImageObject();
            imageObject.setImagePath(filePath);
        } else {
            imageObject = new WXImageObject(bitmap);
        }
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail is a fixed 200 by 200 square, so a non-square bitmap is stretched before
        // it is JPEG-encoded.
        final Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        msg.thumbData = getBitmapByte(thumbBmp);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = se + Long.toString(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the image to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.api.sendReq(req);
        // The thumbnail is recycled only after sendReq, when its JPEG bytes already sit in
        // thumbData.
        thumbBmp.recycle();
    }

    public static byte[] getBitmapByte(Bitmap bitmap) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        try {
            out.flush();
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static String saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        String dirfile = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "dearxy";
        File appDir = new File(dirfile);
        if (!appDir.exists()) {
            // mkdir creates only one folder level, directly under the external storage root.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            Log.d("wenzi", bmp.toString());
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        // The path is returned whether or not the write succeeded, because an IOException is only
        // logged.
        return dirfile + "/" + fileName;

    }

    /**
     * 直接发送图片
     * url 文件地址
     * lst 多图
     *
     * @param context
     * @param url
     * @param lst
     * @param packagename
     * @param clsname
     */
    public static void shareImage(Context context, String url, List<String> lst, String packagename, String clsname) {

        try {
            // A non-empty url sends one image. Otherwise lst is used, so it must then be non-null,
            // and an empty lst starts a send with no images. Exceptions from either branch, such
            // as no matching activity, are caught and logged.
            if (StringUtils.isNotEmpty(url)) {
                final Intent intent = new Intent();
                // The target component is set only when both names are given. Otherwise the system
                // resolves the intent by action and type.
                if (packagename != null && clsname != null) {
                    ComponentName comp = new ComponentName(packagename, clsname);
                    intent.setComponent(comp);
                }
                intent.setAction(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri(context, url));

                intent.setType("image/*");
                context.startActivity(intent);
            } else {
                ArrayList<Uri> imageList = new ArrayList<>();
                for (int index = 0; index < lst.size(); index++) {
                    imageList.add(shareUri(context, lst.get(index)));
                }
                final Intent shareIntent = new Intent();
                if (packagename != null && clsname != null) {
                    ComponentName comp = new ComponentName(packagename, clsname);
                    shareIntent.setComponent(comp);
                }
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("image/*");
                context.startActivity(shareIntent);
            }
        } catch (Exception e) {

            Log.d("xiaomei", e.getMessage());
        }
    }

    // From Android 7 a file:// Uri may not leave the app, so the file goes out through the FileProvider.
    private static Uri shareUri(Context context, String path) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // getUriForFile throws IllegalArgumentException if the path is not under a folder that
            // the provider with this authority exposes, and the catch in shareImage logs it.
            return FileProvider.getUriForFile(context, "com.lorlarix.xiaomei.fileprovider", new File(path));
        }
        return Uri.fromFile(new File(path));
    }
}
