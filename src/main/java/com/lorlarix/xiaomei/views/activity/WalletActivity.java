/*
 * Shows the wallet screen: a balance line and three tabs. The first tab shows the withdrawal rules
 * as HTML in a WebView. The other two tabs share one RecyclerView and switch it between a
 * withdrawal-record adapter and an income/expense adapter, each paged with its own counter. Each
 * record list loads on the first selection of its tab and fetches later pages through its
 * adapter's load-more callback, while onRefresh restarts only the tab named by tabPosition.
 * Tapping apply sends a user who is not logged in to login, asks a user with no WeChat openid to
 * bind through a dialog whose ensure starts WeChat authorization, and otherwise opens the withdraw
 * dialog.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.ActiveValueAdapter;
import com.lorlarix.xiaomei.adapter.WithdrawRecordAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.ActiveValue;
import com.lorlarix.xiaomei.entity.PageData;
import com.lorlarix.xiaomei.entity.SysLevel;
import com.lorlarix.xiaomei.entity.WithdrawRecord;
import com.lorlarix.xiaomei.utils.MsgDialog;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.utils.WithdrawDialog;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 */
public class WalletActivity extends BaseActivity implements MsgDialog.EnsureListener {
    private WithdrawRecordAdapter withdrawRecordAdapter;//提现记录
    private ActiveValueAdapter activeValueAdapter;//收入/支出记录
    /**
     * Titles in tab order; indexes 0, 1 and 2 are the cases in onTabSelected and the values
     * tabPosition and onRefresh compare against.
     */
    String[] dataTitles = new String[]{"提现规则", "提现记录", "收入明细"};
    @BindView(R.id.enhance_tab_layout)
    EnhanceTabLayout enhanceTabLayout;
    private List<WithdrawRecord> withdrawRecords = new ArrayList<>();
    private List<ActiveValue> activeValues = new ArrayList<>();
    @BindView(R.id.wb)
    WebView webView;
    /**
     * Cached rule HTML; while it is non-empty, selecting tab 0 does not fetch it again.
     */
    private String ruleContent;
    @BindView(R.id.tv_amount)
    TextView amountTv;//钱包金额
    @BindView(R.id.rv_record)
    RecyclerView recordRv;
    /**
     * Next page to request for the income/expense list; the value 1 makes the next response
     * replace the list instead of appending to it.
     */
    int pn = 1;
    /**
     * Next page to request for the withdrawal records, with the same rule that 1 means replace.
     */
    int wpn = 1;
    /**
     * Last selected tab, read by onRefresh to choose what to reload.
     */
    int tabPosition = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void init() {
        setTitle("钱包");
        initDataShow();
        initRv();
        getWithdrawRule();
        userWallet();
        withdrawDialog = new WithdrawDialog(this);
    }

    /**
     * 我的钱包
     */
    private void userWallet() {
        ServiceSubscriber serviceSubscriber = new ServiceSubscriber<ResultData<SysLevel>>(context) {

            @Override
            protected void onHandleSuccess(ResultData<SysLevel> sysLevelResultData) {
                // The amount is shown as returned, only prefixed with the yuan sign.
                amountTv.setText("￥" + sysLevelResultData.getData().getAmount());
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().userWallet()
                .compose(ServiceRxSchedulers.<ResultData<SysLevel>>compose(context))
                .subscribe(serviceSubscriber);
    }

    /**
     * 获取提现规则
     */
    private void getWithdrawRule() {
        loading();
        ServiceSubscriber rueSubscriber = new ServiceSubscriber<ResultData<String>>(context) {

            @Override
            protected void onHandleSuccess(ResultData<String> stringResultData) {
                // Caching the HTML lets a later visit to tab 0 skip the request; with a null base
                // URL, relative links in the HTML have no base to resolve against.
                ruleContent = stringResultData.getData();
                webView.loadDataWithBaseURL(null, stringResultData.getData(), "text/html", "UTF-8", null);
                // complete() runs on success and on error so that it always pairs with the
                // loading() above.
                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };
        ApiRequest.getInstance().getService().getAgreement(2)
                .compose(ServiceRxSchedulers.<ResultData<String>>compose(context))
                .subscribe(rueSubscriber);
    }


    /**
     * 初始化列表
     */
    private void initRv() {
        // bindToRecyclerView attaches each adapter to the same RecyclerView in turn, and
        // onTabSelected later sets whichever adapter its tab needs.
        recordRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //提现记录
        withdrawRecordAdapter = new WithdrawRecordAdapter(withdrawRecords);
        withdrawRecordAdapter.bindToRecyclerView(recordRv);
        withdrawRecordAdapter.setEmptyView(R.layout.nodata_view);
        //收入/支出记录
        activeValueAdapter = new ActiveValueAdapter(activeValues, 3);
        activeValueAdapter.bindToRecyclerView(recordRv);
        activeValueAdapter.setEmptyView(R.layout.nodata_view);
        // Each adapter's load-more callback requests the next page of its own list, using wpn or
        // pn respectively.
        withdrawRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getWithdrawRecord();
            }
        }, recordRv);
        activeValueAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getRecord();
            }
        }, recordRv);
    }

    /**
     * 选项切换显示
     */
    private void initDataShow() {
        for (int i = 0; i < dataTitles.length; i++) {
            enhanceTabLayout.addTab(dataTitles[i]);
        }
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows only the WebView, and tabs 1 and 2 show only the shared list.
                if (tab.getPosition() == 0) {
                    webView.setVisibility(View.VISIBLE);
                    recordRv.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    recordRv.setVisibility(View.VISIBLE);
                }
                tabPosition = tab.getPosition();
                switch (tab.getPosition()) {
                    case 0:
                        // The rules are fetched again only if no content has been cached, for
                        // example after a failed first request.
                        if (StringUtils.isEmpty(ruleContent)) {
                            getWithdrawRule();
                        }
                        break;
                    case 1:
                        recordRv.setAdapter(withdrawRecordAdapter);
                        // The first visit loads page wpn; later visits keep the rows already
                        // loaded, and paging continues from the current counter.
                        if (withdrawRecords.isEmpty()) {
                            getWithdrawRecord();
                        }
                        break;
                    case 2:
                        recordRv.setAdapter(activeValueAdapter);
                        if (activeValues.isEmpty()) {
                            getRecord();
                        }
                        break;
                    default:
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * 提现记录
     */
    private void getWithdrawRecord() {
        loading();
        ServiceSubscriber recordSubscriber = new ServiceSubscriber<ResultData<PageData<WithdrawRecord>>>(context) {

            @Override
            protected void onHandleSuccess(ResultData<PageData<WithdrawRecord>> pageDataResultData) {
                // wpn equal to 1 means a first load or a refresh, so the list is cleared and
                // handed back to the adapter, and this page replaces the old rows.
                if (wpn == 1) {
                    withdrawRecords.clear();
                    withdrawRecordAdapter.setNewData(withdrawRecords);
                }
                // A non-empty page advances the counter: for example, wpn 1 with rows returned
                // becomes 2, so the next load-more asks for page 2. A null or empty list ends
                // load-more and leaves wpn unchanged.
                if (pageDataResultData.getData().getList() != null && pageDataResultData.getData().getList().size() > 0) {
                    wpn++;
                    withdrawRecordAdapter.addData(pageDataResultData.getData().getList());
                } else {
                    withdrawRecordAdapter.loadMoreEnd(true);
                }
                withdrawRecordAdapter.loadMoreComplete();
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // The counter was not advanced, so a retry from the load-more footer asks for the
                // same page again.
                withdrawRecordAdapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance().getService().withdrawRecords(wpn)
                .compose(ServiceRxSchedulers.<ResultData<PageData<WithdrawRecord>>>compose(context))
                .subscribe(recordSubscriber);
    }


    /**
     * 收入/支出 小美值 记录
     */

    private void getRecord() {
        loading();
        ServiceSubscriber recordSubscriber = new ServiceSubscriber<ResultData<List<ActiveValue>>>(context) {

            @Override
            protected void onHandleSuccess(ResultData<List<ActiveValue>> listResultData) {
                // This uses the same replace-or-append scheme as the withdrawal records, but the
                // response is a bare list, so its data is null-checked directly.
                if (pn == 1) {
                    activeValues.clear();
                    activeValueAdapter.setNewData(activeValues);
                }
                if (listResultData.getData() != null && listResultData.getData().size() > 0) {
                    pn++;
                    activeValueAdapter.addData(listResultData.getData());
                } else {
                    activeValueAdapter.loadMoreEnd(true);
                }
                activeValueAdapter.loadMoreComplete();
                complete();
            }

            @Override
            public void onError(Throwable e) {
                activeValueAdapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance().getService().userWalletDetails(pn)
                .compose(ServiceRxSchedulers.<ResultData<List<ActiveValue>>>compose(context))
                .subscribe(recordSubscriber);
    }

    WithdrawDialog withdrawDialog;

    @OnClick(R.id.tv_apply)
    public void applyWithdraw() {
        // A user who is not logged in is sent to login, and no dialog is shown.
        if (MyApplication.getInstance().userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // An empty openid means WeChat is not bound; the MsgDialog gets this activity as its
        // EnsureListener, so its confirm button calls ensure().
        if (StringUtils.isEmpty(MyApplication.getInstance().userInfo.getMopenid())) {
            MsgDialog msgDialog = new MsgDialog(this, "为方便您使用便捷提现，请先绑定微信", "去绑定", this);
            msgDialog.show();
        } else {
            withdrawDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // Only the current tab's counter is reset, so the other list keeps its position; on tab 0
        // the rules are fetched even if they are cached.
        if (tabPosition == 1) {
            wpn = 1;
            getWithdrawRecord();
        } else if (tabPosition == 2) {
            pn = 1;
            getRecord();
        } else {
            getWithdrawRule();
        }
    }

    @Override
    public void ensure() {
        // The WeChat API object is created once and kept in MyApplication.api for reuse.
        if (MyApplication.api == null) {
            MyApplication.api = WXAPIFactory.createWXAPI(context, MyApplication.WX_APP_ID, true);
        }
        // If WeChat is not installed, the user sees a toast and no authorization request is sent.
        if (!MyApplication.api.isWXAppInstalled()) {
            showToast("您手机尚未安装微信，请安装后再登录");
            return;
        }
        // 将该app注册到微信
        MyApplication.api.registerApp(MyApplication.WX_APP_ID);
        // Sends a WeChat SendAuth request with the snsapi_userinfo scope and a fixed state string.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        MyApplication.api.sendReq(req);
    }


}
