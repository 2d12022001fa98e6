/*
 * Product detail screen: it shows the GoodInfo passed as the "product" extra and loads the item's
 * description page by the "sku" extra. For a logged-in user whose level is not 1 it also fetches a
 * Transfer, holding promotion text and a buy link, from tbtransfer. Buying and poster making need
 * that Transfer; a tap that arrives before it exists is recorded in userTrigger and triggerType,
 * and the fetch callback finishes it (1 = buy, 2 = poster). Posters are built on a PostMakeThread
 * after storage permissions are granted, and the resulting dialog is cached for later taps. Buy
 * and poster events are reported to MobclickAgent.
 */
package com.lorlarix.xiaomei.views.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.entity.Transfer;
import com.lorlarix.xiaomei.jobs.PostMakeThread;
import com.lorlarix.xiaomei.utils.QRCodeDialog;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.utils.TBAuthDialog;
import com.lorlarix.xiaomei.widget.RoundBackGroundColorSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 商品详情:详情页 复制文案 分享
 */
public class GoodDetailActivity extends BaseActivity {
    @BindView(R.id.iv_head)
    ImageView headIv;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.tv_commfee)
    TextView commfeeTv;
    @BindView(R.id.tv_price)
    TextView priceTv;
    @BindView(R.id.tv_market_price)
    TextView marketPriceTv;
    @BindView(R.id.tv_quan)
    TextView quanTv;
    @BindView(R.id.tv_transfer)
    TextView transferTv;
    @BindView(R.id.tv_introduce)
    TextView introduceTv;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.tv_buy)
    TextView buyTv;
    @BindView(R.id.tv_share_post)
    TextView postTv;
    @BindView(R.id.ll_agent)
    View agentV;
    @BindView(R.id.ll_commfee)
    View commfeeV;
    /**
     * Created after the first successful poster; later taps reshow it instead of building a new
     * one.
     */
    QRCodeDialog qrCodeDialog;
    /**
     * HTML prefix parsed with Html.fromHtml in setGoodInfo, so the label appears in orange in
     * front of the introduction text.
     */
    String introduceLabel = "<font color=\"#ff6734\">推荐理由</font>";
    /**
     * The product last given to setGoodInfo; passed to PostMakeThread for the poster.
     */
    private GoodInfo item;
    /**
     * Null until tbtransfer answers code 200 with data; buy and poster actions check it to decide
     * whether to fetch first.
     */
    private Transfer transfer;
    /**
     * Promotion text from the transfer, copied to the clipboard by copyWenan.
     */
    private String wenan;
    /**
     * Item id from the "sku" extra; used for tbtransfer, the description page address and the
     * analytics events.
     */
    String sku="";
    /**
     * Product from the intent; analytics and sharePic read this field, while item holds whatever
     * setGoodInfo last received.
     */
    private GoodInfo goodInfo;

    @Override
    public int getContentViewId() {
        return R.layout.activity_good_detail;
    }

    @Override
    public void init() {
        setTitle("商品详情");
        // sku has to be read before setView, because setView may start the tbtransfer fetch that
        // sends it.
        sku = getIntent().getStringExtra("sku");
        setView();
        goodInfo= (GoodInfo) getIntent().getSerializableExtra("product");
        setGoodInfo(goodInfo);
    }

    /**
     * For a logged-in user whose level is not 1 it shows the agent and commission views and starts
     * the transfer fetch. For a guest or level 1 it hides those views and the poster button, gives
     * the buy button another background and ends the loading state at once. It then sets up the
     * WebView for the description page.
     */
    private void setView() {
        if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.getLevel() != 1) {
            agentV.setVisibility(View.VISIBLE);
            commfeeV.setVisibility(View.VISIBLE);
            getGoodsTransfer();
        } else {
            agentV.setVisibility(View.GONE);
            postTv.setVisibility(View.GONE);
            commfeeV.setVisibility(View.GONE);
            buyTv.setBackground(getResources().getDrawable(R.drawable.round_rect_orange_solid_full));
            complete();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Returning true without loading anything blocks every link inside the description page,
        // so the WebView stays on that page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截页面内跳转，不加载新地址
                return true;
            }
        });
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the HTTPS description page load HTTP resources as the platform allows in
            // compatibility mode; the setting exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Fetches the transfer for sku. On code 200 with data it stores the text and link and, if a
     * tap is waiting, runs it: triggerType 1 opens the buy page, 2 makes the poster. On 201 the
     * authorization dialog appears only after a user tap, so the automatic fetch from setView
     * stays silent.
     */
    private void getGoodsTransfer() {
        loading();
        ServiceSubscriber<ResultData<Transfer>> subscriber = new ServiceSubscriber<ResultData<Transfer>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<Transfer> data) {
                if (data.getCode().equals("200") && data.getData() != null) {
                    wenan=data.getData().getWenan();
                    transferTv.setText(data.getData().getWenan());
                    transfer=data.getData();
                    if (userTrigger && triggerType == 1) {
                        goTaoBao(transfer.getUrl());
                    } else if (userTrigger && triggerType == 2) {
                        generatePost();
                    }
                }else if (data.getCode().equals("201")){
                    if (userTrigger) {
                        new TBAuthDialog(GoodDetailActivity.this).show();
                    }
                }
                // complete() runs for every response, including codes other than 200 and 201,
                // which are otherwise ignored.
                complete();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                complete();
            }
        };
        ApiRequest.getInstance()
                .getService()
                .tbtransfer(sku)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void getGoodsDetail() {
        loading();
        ServiceSubscriber<ResultData<GoodInfo>> subscriber = new ServiceSubscriber<ResultData<GoodInfo>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<GoodInfo> data) {
                setGoodInfo(data.getData());
                complete();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                complete();
            }
        };
        ApiRequest.getInstance()
                .getService()
                .getItemBySKU(sku, "")
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * A null item returns early and leaves the views as they were.
     */
    private void setGoodInfo(GoodInfo item) {
        if (item == null) {
            return;
        }
        this.item = item;
        // Every "https" in the picture address is replaced with "http" before Glide loads it.
        Glide.with(context)
                .load(item.getPic().replace("https","http"))
                .placeholder(R.mipmap.ic_good_default)
                .into(headIv);
        String shopName=item.getShopText();
        SpannableString spannableString = new SpannableString(shopName+item.getTitle());
        // The shop-name badge spans characters 0 to shopName.length(); for example, a 2-character
        // shop name puts the rounded red background on the first 2 characters only, and the title
        // follows in plain text.
        spannableString.setSpan(new RoundBackGroundColorSpan(Color.parseColor("#e02e24"), Color.parseColor("#FFFFFF"), nameTv.getLineSpacingMultiplier()), 0, shopName.length(), 256);
        nameTv.setText(spannableString);
        commfeeTv.setText("￥" + item.getCommfee());
        priceTv.setText("￥" + item.getPriceAfterCoupons());
        marketPriceTv.setText("￥" + item.getPrice());
        quanTv.setText(item.getCoupon()+"元券");
        introduceTv.setText(Html.fromHtml(introduceLabel + item.getIntroduce()));
        // The description page is addressed by sku, not by the product object, so the two extras
        // must describe the same item.
        webView.loadUrl("https://mdetail.tmall.com/templates/pages/desc?id=" + sku);
    }

    @OnClick(R.id.tv_copy)
    public void copyWenan() {
        // Copies whatever wenan holds, which stays null until tbtransfer succeeds.
        StringUtils.CopyToClipboard(this, wenan);
        showToast("复制成功!");
    }

    @OnClick(R.id.tv_share_post)
    public void sharePost() {
        // On API 23 and up storage permissions are checked first, and the poster is made only
        // after they are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //权限检测
            initPermission();
        } else {
            generatePost();
        }
    }

    /**
     * Three cases. With no transfer yet it records triggerType 2 and fetches, and the fetch
     * callback calls back here. While a thread is already running it shows a toast and returns.
     * Otherwise it starts the poster thread once or reshows the cached dialog.
     */
    private void generatePost() {
        if (transfer==null){
            userTrigger = true;
            triggerType=2;
            getGoodsTransfer();
        }else {
            if (postMakeRunning) {
                showToast("海报生成中。。。");
                return;
            }
            if (qrCodeDialog == null){
                PostMakeThread postMakeThread=new PostMakeThread(context,transfer,item,postMakeListener);
                // Set before start so a second tap during building is refused; the listener clears
                // it on both success and failure.
                postMakeRunning = true;
                postMakeThread.start();
            }else {
                qrCodeDialog.show();
            }
        }
    }

    /**
     * Both storage permissions are requested together whenever either one is missing.
     */
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;//权限请求码

    /**
     * Same check as in the share flow: if both are held it calls generatePost now; otherwise it
     * requests them and continues in onRequestPermissionsResult.
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            generatePost();
        }

    }

    /**
     * True while a PostMakeThread is building, so a second thread is never started.
     */
    private boolean postMakeRunning=false;
    /**
     * Set when a buy or poster tap had to wait for the transfer fetch; triggerType 1 means buy, 2
     * poster, 0 none. onRefresh resets both, so a fetch started by a refresh never acts on its
     * own.
     */
    private boolean userTrigger=false;
    private int triggerType=0;
    private PostMakeThread.PostMakeListener postMakeListener = new PostMakeThread.PostMakeListener() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            postMakeRunning=false;
            // When the activity is finishing, no dialog is shown.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            // A null bitmap leaves qrCodeDialog null, so the next tap starts a new thread.
            if (bitmap == null) {
                return;
            }
            qrCodeDialog = new QRCodeDialog(context, bitmap);
            qrCodeDialog.show();
            Map<String, Object> param = new HashMap<>();
            param.put("name", goodInfo.getTitle());
            param.put("sku", sku);
            MobclickAgent.onEventObject(GoodDetailActivity.this,"event_product_poster_share",param);
        }

        @Override
        public void onFailed() {
            showToast("分享失败！");
            postMakeRunning=false;
        }
    };

    /**
     * A guest is sent to login first. A logged-in user who already has a transfer goes straight to
     * the buy page; otherwise the fetch starts with triggerType 1 and its callback opens the page.
     */
    @OnClick(R.id.tv_buy)
    public void rightBuy() {
        if (MyApplication.getInstance().userInfo == null){
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        if (transfer==null){
            userTrigger = true;
            triggerType=1;
            getGoodsTransfer();
        }else {
            goTaoBao(transfer.getUrl());
        }
    }

    /**
     * Logs the buy event with the product title and sku, then opens url through AlibcTrade with
     * OpenType.Native; the trade success and failure callbacks do nothing.
     */
    private void goTaoBao(String url) {
        Map<String, Object> param = new HashMap<>();
        param.put("name", goodInfo.getTitle());
        param.put("sku", sku);
        MobclickAgent.onEventObject(this,"event_product_buy",param);
        AlibcPage targetPage = new AlibcPage(url);
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, true);
        AlibcTrade.show((Activity) context, targetPage, alibcShowParams, null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Sends PhotoViewActivity a one-item JSON array holding the product picture address under
     * "imgs".
     */
    @OnClick(R.id.tv_share_pic)
    public void sharePic() {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("imgs", JSON.toJSONString(Arrays.asList(goodInfo.getPic())));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears any waiting tap so the repeated fetch only updates the text, then runs setView again;
     * the product views are not reloaded.
     */
    @Override
    public void onRefresh() {
        userTrigger = false;
        triggerType=0;
        setView();
    }

    /**
     * A single denied entry stops poster making with a toast; otherwise generatePost continues the
     * tap.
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
                generatePost();
            }
        }
    }
}
