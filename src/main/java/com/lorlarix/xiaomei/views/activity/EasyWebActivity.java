/*
 * Shows a web page, taken from the "url" intent extra, in a WebView with JavaScript and DOM
 * storage turned on. It also exposes a JavaScript bridge named "App" that lets the page start an
 * image share or open the login screen. A share request stores the image address and share type on
 * the activity, then moves to the UI thread. There, on API 23 and up, storage permissions are
 * checked before shareImage downloads the image with Glide, saves it under the app directory and
 * hands the file to WxShareUtil. If permissions must be requested, onRequestPermissionsResult
 * resumes the same share once all are granted.
 */
package com.lorlarix.xiaomei.views.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.FileUtil;
import com.lorlarix.xiaomei.utils.WxShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 简单的web页面
 */
public class EasyWebActivity extends BaseActivity {
    /**
     * Assigned directly by EasyWebActivity_ViewBinding from R.id.webview, which is why the field
     * is package-private.
     */
    @BindView(R.id.webview)
    WebView wv;

    /**
     * Starting address from the intent; onRefresh reloads this one, not whatever page the user has
     * navigated to since.
     */
    private String url;
    /**
     * Written by the bridge's appshare before shareImage reads it; stays null until the page asks
     * to share.
     */
    private String imageUrl;

    @Override
    public void init() {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new MyWebClient());
        wv.setWebChromeClient(new MyChromeClient());
        // Makes this object visible to page scripts as window.App; on API 17 and up only its
        // @JavascriptInterface methods can be called.
        wv.addJavascriptInterface(
                new JavaScriptObject(this), "App");
        url = getIntent().getStringExtra("url");
        wv.loadUrl(url);

    }
    /**
     * Loads imageUrl as a Bitmap through Glide with the application context, so the load is not
     * tied to this activity's lifecycle. On success it saves the bitmap and starts the share; on
     * failure it only shows a toast.
     */
    private void shareImage() {
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // The path returned by saveBitmap, inside the Pictures folder of the app
                        // directory, is what the share call receives.
                        String imgPath = FileUtil.saveBitmap(bitmap, FileUtil.getAppDir(EasyWebActivity.this) + "/files/Pictures/");
                        // type 1, the default, selects the ShareImgUI activity of the target
                        // package; any other value selects ShareToTimeLineUI, so appshare(..., 2)
                        // ends here opening ShareToTimeLineUI.
                        WxShareUtil.shareImage(EasyWebActivity.this, imgPath, null, "com.tencent.mm",type==1?"com.tencent.mm.ui.tools.ShareImgUI":"com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        showToast("分享失败");
                    }
                });
    }
    /**
     * Share target chosen by the page; it is read only when the image load finishes, so the latest
     * appshare value is the one used.
     */
    private int type=1;
    /**
     * Both storage permissions are requested together whenever either one is missing.
     */
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Refilled on each check; only its size is used, to decide between requesting and sharing at
     * once.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * onRequestPermissionsResult compares against this code so that results of other requests are
     * ignored.
     */
    private final int mRequestCode = 100;//权限请求码

    /**
     * Reached only on API 23 and up. If both permissions are already held it shares immediately;
     * otherwise it requests them and the share continues in onRequestPermissionsResult.
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Returns at once; the user's answer arrives later in onRequestPermissionsResult with
            // mRequestCode.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);

        } else {
            //说明权限都已经通过，可以做你想做的事情去
            shareImage();
        }

    }

    /**
     * Back first steps through the WebView history; only when there is no history left does it
     * close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        wv.loadUrl(url);
    }

    /**
     * A single denied entry is enough to show the toast and skip the share. An empty grantResults
     * array leaves the flag false and goes on to shareImage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                showToast("请允许权限，否则无法使用功能");
            } else {
                //权限已经都通过了，可以将程序继续打开了
                shareImage();
            }
        }
    }

    /**
     * Keeps link navigation inside this WebView and drives the activity's loading state: loading()
     * when a page starts, complete() when it finishes or fails.
     */
    public class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same WebView and returns true to tell WebView the navigation
            // has been handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each load, the page's title replaces the activity title.
            setTitle(view.getTitle());
            complete();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the failed load and ends the loading state so the indicator does not keep
            // running after an error.
            wv.stopLoading();
            complete();
        }

    }

    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view,
                                      int newProgress) {

            super.onProgressChanged(view, newProgress);
        }

        // 文件选择暂不支持
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            if (null == valueCallback) return;
        }
    }

    /**
     * Keeps the Context it was built with, but its methods act through the enclosing activity.
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void appshare(String content, String url, int type) {
            // Both values are stored on the activity because shareImage runs later, on the UI
            // thread, and reads them from there.
            imageUrl = url;
            EasyWebActivity.this.type=type;
            // JS calls come on the WebView's bridge thread; Glide needs the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runtime permission checks exist only from API 23; on older versions storage
                    // access is granted at install, so the share starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //权限检测
                        initPermission();
                    } else {
                        shareImage();
                    }
                }
            });
        }
        /**
         * Lets the page open LoginActivity; nothing is returned to the page.
         */
        @JavascriptInterface
        public void applogin() {
            //与js交互时用到的方法，在js里直接调用的
            Intent intent = new Intent(EasyWebActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_web;
    }

}
