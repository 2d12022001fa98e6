package com.lorlarix.xiaomei.jobs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * Draws a share poster off the main thread: the material picture at full width with the user's
 * own QR code (PNG bytes from the server) below it. The listener is called on the main thread.
 */
public class PostMakePersonThread extends Thread {
    private Context context;
    private String picUrl;
    private byte[] qrImage;
    private PostMakeThread.PostMakeListener listener;

    public PostMakePersonThread(Activity activity, String picUrl, byte[] qrImage, PostMakeThread.PostMakeListener listener) {
        this.context = activity.getApplicationContext();
        this.picUrl = picUrl;
        this.qrImage = qrImage;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Bitmap pic = PostMakeThread.loadPicture(context, picUrl);
            Bitmap qr = BitmapFactory.decodeByteArray(qrImage, 0, qrImage.length);
            if (qr == null) throw new IllegalArgumentException("QR code is not an image");

            int width = PostMakeThread.WIDTH;
            int padding = PostMakeThread.PADDING;
            int qrSize = PostMakeThread.QR_SIZE;
            // The picture keeps its proportions at the poster's width.
            int picHeight = width * pic.getHeight() / pic.getWidth();
            int qrTop = picHeight + padding;
            Bitmap poster = Bitmap.createBitmap(width, qrTop + qrSize + padding, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(poster);
            canvas.drawColor(Color.WHITE);
            PostMakeThread.drawCenterCrop(canvas, pic, new Rect(0, 0, width, picHeight));
            canvas.drawBitmap(qr, new Rect(0, 0, qr.getWidth(), qr.getHeight()),
                    new Rect(width - padding - qrSize, qrTop, width - padding, qrTop + qrSize), null);
            TextPaint tipPaint = PostMakeThread.textPaint(28, Color.parseColor("#666666"));
            canvas.drawText("长按识别二维码", padding, qrTop + qrSize / 2 + 10, tipPaint);

            PostMakeThread.success(listener, poster);
        } catch (Exception e) {
            e.printStackTrace();
            PostMakeThread.failed(listener);
        }
    }
}
