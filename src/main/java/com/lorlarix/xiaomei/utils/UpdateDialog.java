/*
 * Shows an update message and, from the update button, downloads the given URL through
 * DownloadManagerUtil. The id of the running download is kept in MyApplication.downId, which the
 * whole app shares, so a new download first clears the previous one. Either button dismisses the
 * dialog.
 */
package com.lorlarix.xiaomei.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.application.MyApplication;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String msg;
    private String url;
    private DownloadManagerUtil downloadManager;

    public UpdateDialog(Context context, String msg, String url) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.msg = msg;
        this.url = url;
        downloadManager = new DownloadManagerUtil(this.mContext);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(true);
        initView();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.windowAnimations = R.style.DialogAnimation;
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_des)).setText(msg);
        findViewById(R.id.iv_dismiss).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dismiss button has no action of its own and falls through to the dismiss call
            // after the switch.
            case R.id.iv_dismiss:
                break;
            case R.id.tv_update:
                // A downId of 0 is treated as no tracked download. Any other id is cleared first,
                // so only the newest download stays tracked.
                if (MyApplication.getInstance().downId != 0) {
                    downloadManager.clearCurrentTask(MyApplication.getInstance().downId);
                }
                MyApplication.getInstance().downId = downloadManager.download(url, "小美买个啥", "小美买个啥更新下载");
                break;
        }


        dismiss();
    }
}
