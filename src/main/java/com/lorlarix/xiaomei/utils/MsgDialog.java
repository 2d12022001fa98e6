/*
 * Shows a message with confirm and cancel buttons. The message and confirm label are stored at
 * construction and applied to the layout in onCreate. Both buttons route through onClick, which
 * calls the listener only for confirm and then closes the dialog.
 */
package com.lorlarix.xiaomei.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlarix.xiaomei.R;

/**
 * A message with a cancel button and a confirm button; confirm calls the listener's ensure().
 */
public class MsgDialog extends Dialog implements View.OnClickListener {
    private String msg;
    private String ensureText;
    private EnsureListener listener;

    public MsgDialog(Context context, String msg, String ensureText, EnsureListener listener) {
        super(context, R.style.dialog);
        this.msg = msg;
        this.ensureText = ensureText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg);
        // Tapping outside closes the dialog without calling ensure().
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        TextView ensureTv = findViewById(R.id.tv_ensure);
        ensureTv.setText(ensureText);
        ensureTv.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, confirm behaves like cancel.
        if (v.getId() == R.id.tv_ensure && listener != null) {
            listener.ensure();
        }
        // Reached for both buttons, so the dialog closes only after ensure() has returned.
        dismiss();
    }

    public interface EnsureListener {
        void ensure();
    }
}
