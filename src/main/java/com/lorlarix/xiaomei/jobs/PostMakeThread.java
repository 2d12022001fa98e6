/*
 * Builds a 750 px wide goods poster on a worker thread and hands the bitmap back on the main
 * thread. run loads the goods picture through Glide and waits for it, then encodes the transfer
 * url as a QR code with ZXing. It stacks the picture, the wrapped title, the price line and the QR
 * block from top to bottom on a white canvas whose height depends on the measured title. The
 * package-visible constants and static helpers are shared with PostMakePersonThread. Any exception
 * thrown in run ends in onFailed instead of onSuccess.
 */
package com.lorlarix.xiaomei.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.entity.Transfer;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a goods poster off the main thread: the goods picture, its title and prices, and a QR code
 * of the converted (transfer) link. The listener is called on the main thread.
 */
public class PostMakeThread extends Thread {
    /**
     * Poster width in px. The goods picture is drawn as a WIDTH x WIDTH square, and loadPicture
     * requests that same size.
     */
    static final int WIDTH = 750;
    static final int PADDING = 30;
    static final int QR_SIZE = 220;

    private Context context;
    private Transfer transfer;
    private GoodInfo item;
    private PostMakeListener listener;

    public PostMakeThread(Context context, Transfer transfer, GoodInfo item, PostMakeListener listener) {
        // Keeps only the application context, so the running thread holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
        this.transfer = transfer;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // String.replace changes every occurrence of "https" in the address, not only the
            // scheme.
            Bitmap pic = loadPicture(context, item.getPic().replace("https", "http"));
            Bitmap qr = createQrCode(transfer.getUrl(), QR_SIZE);

            TextPaint titlePaint = textPaint(32, Color.parseColor("#333333"));
            // Wraps the title to 690 px (the width minus both paddings) with 1.2 line spacing. The
            // wrapped height decides where the price and the QR code go.
            StaticLayout title = new StaticLayout(item.getTitle(), titlePaint, WIDTH - PADDING * 2,
                    Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
            int titleTop = WIDTH + PADDING;
            // Example: with a 100 px title, the picture fills 0 to 750 and the title starts at
            // 780. The price baseline is then 940, the QR code spans 970 to 1190, and the poster
            // is 1220 px tall.
            int priceBaseline = titleTop + title.getHeight() + 60;
            int qrTop = priceBaseline + PADDING;
            Bitmap poster = Bitmap.createBitmap(WIDTH, qrTop + QR_SIZE + PADDING, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(poster);
            canvas.drawColor(Color.WHITE);

            drawCenterCrop(canvas, pic, new Rect(0, 0, WIDTH, WIDTH));

            // save and restore undo the translate, so the drawing that follows uses poster
            // coordinates again.
            canvas.save();
            canvas.translate(PADDING, titleTop);
            title.draw(canvas);
            canvas.restore();

            TextPaint pricePaint = textPaint(44, Color.parseColor("#F23030"));
            pricePaint.setFakeBoldText(true);
            String price = "券后价 ￥" + item.getPriceAfterCoupons();
            canvas.drawText(price, PADDING, priceBaseline, pricePaint);
            TextPaint oldPaint = textPaint(26, Color.parseColor("#999999"));
            oldPaint.setFlags(oldPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The old price starts 20 px after the measured width of the coupon price, and the
            // coupon label starts 20 px after the old price, so they never overlap whatever the
            // price lengths are.
            float x = PADDING + pricePaint.measureText(price) + 20;
            String oldPrice = "￥" + item.getPrice();
            canvas.drawText(oldPrice, x, priceBaseline, oldPaint);
            if (item.getCoupon() != 0) {
                x += oldPaint.measureText(oldPrice) + 20;
                canvas.drawText(item.getCoupon() + "元券", x, priceBaseline, textPaint(26, Color.parseColor("#F23030")));
            }

            // The QR code is right-aligned with a 30 px margin. It is drawn at its own size, which
            // QR_SIZE already fixes.
            canvas.drawBitmap(qr, WIDTH - PADDING - QR_SIZE, qrTop, null);
            TextPaint tipPaint = textPaint(28, Color.parseColor("#666666"));
            // The two tip lines sit around the QR code's middle, with baselines 100 px and 144 px
            // below its top.
            canvas.drawText("长按识别二维码", PADDING, qrTop + QR_SIZE / 2 - 10, tipPaint);
            canvas.drawText("领券购买", PADDING, qrTop + QR_SIZE / 2 + 34, tipPaint);

            success(listener, poster);
        } catch (Exception e) {
            e.printStackTrace();
            failed(listener);
        }
    }

    /**
     * Loads a picture through Glide and waits for it; must not run on the main thread.
     */
    static Bitmap loadPicture(Context context, String url) throws Exception {
        // get() blocks the calling thread until the bitmap is ready or throws, and run catches
        // that exception. Called on the main thread, it would freeze the UI.
        return Glide.with(context.getApplicationContext()).load(url).asBitmap().into(WIDTH, WIDTH).get();
    }

    /**
     * Scales the bitmap to fill dst, cutting off what sticks out on the longer side.
     */
    static void drawCenterCrop(Canvas canvas, Bitmap bitmap, Rect dst) {
        // Taking the larger ratio makes the scaled bitmap cover dst on both axes, and the source
        // rect is the centred part of that size. Example: a 1000x500 picture into a 750x750 rect
        // gives a scale of 1.5 and a 500x500 source starting at left 250.
        float scale = Math.max((float) dst.width() / bitmap.getWidth(), (float) dst.height() / bitmap.getHeight());
        int w = (int) (dst.width() / scale);
        int h = (int) (dst.height() / scale);
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        // The filter flag smooths the scaled pixels.
        canvas.drawBitmap(bitmap, new Rect(left, top, left + w, top + h), dst, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    static TextPaint textPaint(float size, int color) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        return paint;
    }

    /**
     * Black-on-white QR code of the text, size x size px.
     */
    static Bitmap createQrCode(String text, int size) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps the quiet zone to one module around the code, so the code fills most
        // of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        // A failed encode throws, and the exception reaches run's catch, which reports onFailed.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix is indexed as (x, y), while the pixel array is row-major, hence y *
                // size + x.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    static void success(final PostMakeListener listener, final Bitmap bitmap) {
        // Posting to the main looper runs the listener on the UI thread, whichever thread calls
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(bitmap);
            }
        });
    }

    static void failed(final PostMakeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }

    /**
     * Each run of PostMakeThread ends in exactly one of these two callbacks, delivered on the main
     * thread.
     */
    public interface PostMakeListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
