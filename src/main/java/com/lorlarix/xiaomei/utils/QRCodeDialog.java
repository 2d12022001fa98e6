/*
 * Shows a bitmap in a dialog and, from its buttons, saves that bitmap to a file and then shares it
 * to one of two fixed chat components or adds it to the device gallery. The bitmap is passed in at
 * construction and stays the same for the dialog's life. Every click, close included, ends by
 * dismissing the dialog. The context must be a BaseActivity, because the save action casts it to
 * show a toast.
 */
package com.lorlarix.xiaomei.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.views.activity.BaseActivity;

import java.io.File;

public class QRCodeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Bitmap bitmap;

    public QRCodeDialog(Context context, Bitmap bitmap) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr);
        setCanceledOnTouchOutside(true);
        // initView must follow setContentView, because findViewById only finds views once the
        // layout is set.
        initView();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.windowAnimations = R.style.DialogAnimation;
    }

    private void initView() {
        ((ImageView) findViewById(R.id.iv_head)).setImageBitmap(bitmap);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_pyq).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button except close writes a new copy of the bitmap first, so each share or save
        // click creates its own file under the app directory's files/Pictures folder.
        if (v.getId() != R.id.iv_close) {
            String savePath = FileUtil.saveBitmap(bitmap, FileUtil.getAppDir(mContext) + "/files/Pictures/");
            switch (v.getId()) {
                case R.id.tv_wechat:
                    // Both share buttons pass one path and a null list, so shareImage takes its
                    // single-image branch.
                    WxShareUtil.shareImage(mContext, savePath, null, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    break;
                case R.id.tv_pyq:
                    WxShareUtil.shareImage(mContext, savePath, null, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    break;
                case R.id.tv_download:
                    galleryAddPic(savePath);
                    ((BaseActivity) mContext).showToast("保存成功！");
                    break;

            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void galleryAddPic(String savePath) {
        File file = new File(savePath);
        try {
            // A failure here is only logged, and the scan broadcast below still runs.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The broadcast asks the media scanner to index the saved file so that gallery apps can
        // list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        mContext.sendBroadcast(mediaScanIntent);

    }
}
