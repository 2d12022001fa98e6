/*
 * Builds a home screen made of a vertical goods list whose header holds a large image carousel, a
 * small carousel, a four-column label grid, an auto-scrolling strip of featured goods and a
 * two-tab shop switch. init registers with EventBus, inflates the header before the list adapter
 * so it can be attached as a header view, then fires the network requests whose success callbacks
 * fill those widgets. The fields pn and shop are shared state: pn is the next list page, and shop
 * selects the catalog that both goods requests query, so a tab change resets pn and reloads both.
 * Item, label and banner clicks route through activityJump or transferSku to other screens. An
 * update check may ask for storage permissions before showing an UpdateDialog.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.GoodsAdapter;
import com.lorlarix.xiaomei.adapter.GoodsBannerAdapter;
import com.lorlarix.xiaomei.adapter.LabelAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.entity.Label;
import com.lorlarix.xiaomei.entity.PageData;
import com.lorlarix.xiaomei.entity.Transfer;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.DeviceInfoUtil;
import com.lorlarix.xiaomei.utils.GlideImageLoader;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.utils.TBAuthDialog;
import com.lorlarix.xiaomei.utils.UpdateDialog;
import com.lorlarix.xiaomei.views.activity.ConvertActivity;
import com.lorlarix.xiaomei.views.activity.EasyWebActivity;
import com.lorlarix.xiaomei.views.activity.GoodDetailActivity;
import com.lorlarix.xiaomei.views.activity.GoodsListActivity;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.MessageActivity;
import com.lorlarix.xiaomei.views.activity.PhotoViewActivity;
import com.lorlarix.xiaomei.views.activity.SearchActivity;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IndexFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.rv_index)
    RecyclerView indexRv;
    private View header;
    LabelAdapter tabAdapter;
    GoodsAdapter adapter;
    GoodsBannerAdapter goodsBannerAdapter;
    EnhanceTabLayout enhanceTabLayout;
    List<Label> tabs = new ArrayList<>();
    private Banner banner;
    List<com.lorlarix.xiaomei.entity.Banner> banners;
    List<com.lorlarix.xiaomei.entity.Banner> smallBanners;
    private Banner smallBanner;
    String[] dataTitles = {"淘宝", "天猫"};
    /**
     * Page number the next list request asks for; it starts at 1, is reset to 1 by initData and by
     * a tab switch, and advances only when a page returns rows.
     */
    int pn = 1;
    List<GoodInfo> goods = new ArrayList<>();
    List<GoodInfo> goodBanners = new ArrayList<>();
    RecyclerView tabRv;
    RecyclerView goodsBannerRv;
    /**
     * Shop code sent with each goods request; setDataShow maps tab 0 to 2 and tab 1 to 1, and
     * onClick also passes it to GoodsListActivity.
     */
    private int shop = 2;// 2淘宝 1天猫
    /**
     * Executor used only for the featured-strip auto scroll; onDestroy shuts it down, after which
     * setMoveGoodBanner stops scheduling.
     */
    private ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(10);
    /**
     * Handle to the current auto-scroll task, kept so a reload can cancel it before scheduling a
     * new one.
     */
    private ScheduledFuture scrollFuture = null;
    /**
     * Step counter for the auto scroll; each tick aims three items further along the strip.
     */
    private int moveIndex = 0;
    /**
     * Matched in onRequestPermissionsResult to recognize the storage request made by
     * initPermission.
     */
    private final int mRequestCode = 100;
    UpdateDialog updateDialog;
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Entries of permissions not yet granted, rebuilt on each initPermission call.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Order matters: the header must exist before initRv adds it to the adapter, and both adapters
     * must exist before the callbacks started by initData call setNewData on them.
     */
    @Override
    public void init() {
        EventBus.getDefault().register(this);
        initHeader();
        initRv();
        initData();
        update();
    }

    /**
     * Reloads every section; resetting pn first makes the list request fetch page 1, whose
     * callback clears the old goods. Runs at start, on pull-to-refresh and on login or logout
     * events.
     */
    private void initData( ) {
        pn = 1;
        getBanners();
        getLabels();
        getSmallBanners();
        getGood(false);
        getGood(true);
        userInfo();
    }

    /**
     * One request serves two targets: isList true loads page pn of 21 items into the main list,
     * isList false always loads page 1 of 20 items into the featured strip. Each call shows the
     * loading indicator, and both callback paths call complete.
     */
    private void getGood(boolean isList) {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<PageData<GoodInfo>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<PageData<GoodInfo>> objectResultData) {

                if (isList) {
                    // On page 1 the old goods are cleared before appending, so a refresh or shop
                    // switch replaces the list instead of extending it.
                    if (pn == 1) {
                        goods.clear();
                        adapter.setNewData(goods);
                    }

                    // A non-empty page advances pn, so after page 1 returns rows the next
                    // load-more asks for page 2; a null or empty rows list ends load more and
                    // leaves pn unchanged.
                    if (objectResultData.getData().getRows() != null && objectResultData.getData().getRows().size() > 0) {
                        pn++;
                        adapter.addData(objectResultData.getData().getRows());
                    } else {
                        adapter.loadMoreEnd(true);
                    }

                    adapter.loadMoreComplete();
                } else {
                    // Strip data is replaced wholesale, and the auto scroll restarts because
                    // setMoveGoodBanner resets moveIndex to 0.
                    goodsBannerAdapter.setNewData(objectResultData.getData().getRows());
                    goodBanners = objectResultData.getData().getRows();
                    setMoveGoodBanner();
                }

                complete();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Only the list has load-more state to mark as failed; a strip failure just hides
                // the loading indicator.
                if (isList) {
                    adapter.loadMoreFail();
                }
                complete();
            }
        };
        ApiRequest.getInstance()
                .getService()
                .getItems(isList ? pn : 1, String.valueOf(shop), isList ? 21 : 20)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * Cancels any running scroll task first so repeated reloads never leave two tasks moving the
     * strip. The new task first fires after 5 seconds, then every 5 seconds.
     */
    private void setMoveGoodBanner() {
        if (scrollFuture != null) {
            scrollFuture.cancel(true);
        }
        if (exec.isShutdown()) {
            return;
        }
        moveIndex = 0;
        scrollFuture = exec.scheduleAtFixedRate(scrollThread, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Runs on an executor thread, so the scroll itself is posted to the strip's UI thread. Targets
     * cycle through multiples of three modulo the strip size: with 20 items, 18 is followed by 21
     * % 20 = 1, then 4.
     */
    Runnable scrollThread = new Runnable() {
        @Override
        public void run() {
            goodsBannerRv.post(new Runnable() {
                @Override
                public void run() {
                    // Skips ticks while the strip is empty, which also keeps the modulo below from
                    // dividing by zero.
                    if (goodBanners == null || goodBanners.isEmpty()) {
                        return;
                    }
                    goodsBannerRv.smoothScrollToPosition(moveIndex * 3 % goodBanners.size());
                }
            });
            moveIndex++;
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_index;
    }

    @Override
    public String getTitle() {
        return "首页";
    }

    /**
     * Fills the small carousel from getBanners(1, 2); the full list is kept in smallBanners so a
     * click position maps back to its path and page type. Errors are ignored, leaving the carousel
     * as it was.
     */
    private void getSmallBanners() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<List<com.lorlarix.xiaomei.entity.Banner>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<com.lorlarix.xiaomei.entity.Banner>> objectResultData) {
                // The carousel gets only the picture values, in the same order as smallBanners,
                // which keeps click positions aligned.
                List list = new ArrayList();
                for (com.lorlarix.xiaomei.entity.Banner banner : objectResultData.getData()) {
                    list.add(banner.getPic());
                }
                smallBanners = objectResultData.getData();
                smallBanner.setImages(list).setImageLoader(new GlideImageLoader()).start();
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService()
                .getBanners(1, 2)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * Replaces the label grid with the server list; a failure leaves the previous labels in place.
     */
    private void getLabels() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<List<Label>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<Label>> objectResultData) {
                tabAdapter.setNewData(objectResultData.getData());
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService()
                .getLabel(2)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * Same pattern as getSmallBanners with second argument 1, for the main carousel; the list is
     * stored in banners for click lookup.
     */
    private void getBanners() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<List<com.lorlarix.xiaomei.entity.Banner>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<com.lorlarix.xiaomei.entity.Banner>> objectResultData) {
                List list = new ArrayList();
                for (com.lorlarix.xiaomei.entity.Banner banner : objectResultData.getData()) {
                    list.add(banner.getPic());
                }
                banners = objectResultData.getData();
                banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        };
        ApiRequest.getInstance().getService()
                .getBanners(1, 1)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * Inflates the header without a parent because the goods adapter attaches it as a header view.
     * The carousel click listeners read banners and smallBanners at click time, so they depend on
     * the banner requests having filled those lists.
     */
    private void initHeader() {
        header = LayoutInflater.from(context).inflate(R.layout.index_header, null);
        tabRv = header.findViewById(R.id.rv_index_tab);
        goodsBannerRv = header.findViewById(R.id.rv_good_banner);
        goodsBannerRv.setFocusable(false);
        banner = header.findViewById(R.id.banner);
        smallBanner = header.findViewById(R.id.banner_small);
        enhanceTabLayout = header.findViewById(R.id.enhance_tab_layout);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                com.lorlarix.xiaomei.entity.Banner b = banners.get(position);
                activityJump(b.getPath(), b.getPagetype());
            }
        });
        smallBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                com.lorlarix.xiaomei.entity.Banner b = smallBanners.get(position);
                activityJump(b.getPath(), b.getPagetype());
            }
        });

        // Both "more" links share onClick, which picks the commission type from the view id.
        header.findViewById(R.id.tv_more_hot).setOnClickListener(this);
        header.findViewById(R.id.tv_more_good).setOnClickListener(this);
        setTab();
        setGoodsBanner();
        setDataShow();
    }


    /**
     * Adds one tab per dataTitles entry. Selecting position 0 maps to shop 2 and position 1 to
     * shop 1; only an actual change resets pn and reloads both goods requests, so selecting the
     * current catalog again sends nothing.
     */
    private void setDataShow() {
        for (int i = 0; i < dataTitles.length; i++) {
            enhanceTabLayout.addTab(dataTitles[i]);
        }
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = 0;
                if (tab.getPosition() == 0) {
                    i = 2;
                } else if (tab.getPosition() == 1) {
                    i = 1;
                }

                if (shop != i) {
                    shop = i;
                    pn = 1;
                    getGood(false);
                    getGood(true);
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
     * Horizontal strip; a click opens GoodDetailActivity with the item's item id as "sku" and the
     * whole item as "product".
     */
    private void setGoodsBanner() {
        goodsBannerRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        goodsBannerAdapter = new GoodsBannerAdapter(IndexFragment.this, goodBanners);
        goodsBannerRv.setAdapter(goodsBannerAdapter);

        goodsBannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, GoodDetailActivity.class);
                GoodsBannerAdapter _adapter = (GoodsBannerAdapter) adapter;
                intent.putExtra("sku", _adapter.getItem(position).getTaobaoItemId());
                intent.putExtra("product", _adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Four-column grid; a label click hands its url and page type to activityJump.
     */
    private void setTab() {
        tabRv.setLayoutManager(new GridLayoutManager(context, 4));
        tabAdapter = new LabelAdapter(context, tabs);
        tabRv.setAdapter(tabAdapter);

        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Label l = (Label) adapter.getItem(position);
                activityJump(l.getUrl(), l.getPagetype());
            }
        });
    }

    /**
     * Item clicks open the detail screen. Child-view clicks need a logged-in user, otherwise
     * LoginActivity opens. Scrolling to the end calls getGood(true), which fetches the page held
     * in pn.
     */
    private void initRv() {
        indexRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new GoodsAdapter(IndexFragment.this, goods);
        adapter.addHeaderView(header);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, GoodDetailActivity.class);
                GoodsAdapter _adapter = (GoodsAdapter) adapter;
                intent.putExtra("sku", _adapter.getItem(position).getTaobaoItemId());
                intent.putExtra("product", _adapter.getItem(position));
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (MyApplication.getInstance().userInfo == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // The share-picture view opens PhotoViewActivity with the single pic wrapped in a
                // one-element list and serialized as a JSON array under "imgs"; any other child id
                // goes to transferSku, which acts only on tv_tui and tv_copy_text.
                if (view.getId() == R.id.tv_share_pic) {
                    GoodInfo info = (GoodInfo) adapter.getItem(position);
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("imgs", JSON.toJSONString(Arrays.asList(info.getPic())));
                    startActivity(intent);
                } else {
                    transferSku(((GoodsAdapter) adapter).getItem(position), view.getId());
                }

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getGood(true);
            }
        }, indexRv);

        indexRv.setAdapter(adapter);
    }

    /**
     * Asks the server to convert the item id into a Transfer, then acts by the clicked view id:
     * tv_tui opens the returned url in a native trade page, tv_copy_text copies the returned wenan
     * text to the clipboard. Code "201" shows TBAuthDialog instead; any other code or null data
     * only hides the loading indicator.
     */
    private void transferSku(GoodInfo item, final int id) {
        loading();
        ServiceSubscriber<ResultData<Transfer>> subscriber = new ServiceSubscriber<ResultData<Transfer>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<Transfer> objectIResultModel) {

                if (objectIResultModel.getCode().equals("201")) {//需要授权
                    new TBAuthDialog(context).show();
                    complete();
                    return;
                }
                if (objectIResultModel.getCode().equals("200")) {
                    if (objectIResultModel.getData() != null) {
                        Transfer transfer = objectIResultModel.getData();
                        switch (id) {
                            case R.id.tv_tui:
                                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, true);
                                AlibcTrade.show((Activity) context, new AlibcPage(transfer.getUrl()), alibcShowParams, null, null, new AlibcTradeCallback() {
                                    @Override
                                    public void onTradeSuccess(TradeResult tradeResult) {

                                    }

                                    @Override
                                    public void onFailure(int i, String s) {

                                    }
                                });
                                break;
                            case R.id.tv_copy_text:
                                StringUtils.CopyToClipboard(context, transfer.getWenan());
                                showToast("复制成功！");
                                break;
                        }

                    }
                }

                complete();

            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        ApiRequest.getInstance()
                .getService()
                .tbtransfer(item.getTaobaoItemId())
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * Bound through IndexFragment_ViewBinding, as are goMessage and goSearch; each only opens its
     * screen.
     */
    @OnClick(R.id.tv_convert)
    public void goConvert() {
        startActivity(new Intent(context, ConvertActivity.class));
    }

    @OnClick(R.id.iv_notification)
    public void goMessage() {
        startActivity(new Intent(context, MessageActivity.class));
    }

    @OnClick(R.id.et_search)
    public void goSearch() {
        startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Pull-to-refresh reruns the whole initData load.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * On code "200" the data is turned into a UserInfo by a Gson round trip (to JSON, then back as
     * UserInfo). It is stored in MyApplication, which the login checks in this class read, and
     * saved through SPUtils as a JSON string.
     */
    private void userInfo() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                if (data.getCode().equals("200")) {
                    Gson gson = new Gson();
                    UserInfo info = gson.fromJson(gson.toJson(data.getData()), UserInfo.class);
                    MyApplication.getInstance().userInfo = info;
                    SPUtils.setUserInfo(context, JSON.toJSONString(info));
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService()
                .userinfo()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * EventBus subscriber; only the strings "in" and "out" trigger a full reload, and other
     * strings are ignored.
     */
    @Subscribe
    public void onMessages(String m) {
        if (m.equals("in") || m.equals("out")) {
            initData();
        }

    }

    /**
     * Unregisters from EventBus to match the register in init. shutdownNow stops the auto scroll,
     * and the isShutdown check in setMoveGoodBanner keeps late responses from scheduling on the
     * stopped executor, which would be rejected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        exec.shutdownNow();
    }


    /**
     * Dispatches by page type: 1 maps the name to an activity class, 2 opens it as a web page
     * after login, 3 sends a mini-program launch request with it as the path; any other type does
     * nothing.
     */
    private void activityJump(String activityName, int type) {
        if (type == 1) {//android跳转
            Class cls = StringUtils.getActivityClassName(activityName);
            if (cls == null) {
                showToast("数据错误");
                return;
            }

            Intent intent = new Intent(context, cls);
            // The commission type is the text after the first '=' parsed as an integer, e.g. a
            // name ending in "=21" passes 21. With no '=', indexOf gives -1, so the whole name is
            // parsed, and a non-numeric remainder throws NumberFormatException.
            if (cls == GoodsListActivity.class) {
                int srt = Integer.parseInt(activityName.substring(activityName.indexOf("=") + 1, activityName.length()));
                intent.putExtra("commissionType", srt);
            }
            startActivity(intent);
        } else if (type == 2) {//打开H5
            if (MyApplication.getInstance().userInfo == null) {
                startActivity(new Intent(context, LoginActivity.class));
                showToast("请先登录");
                return;
            }
            Intent intent = new Intent(context, EasyWebActivity.class);
            // The saved token is appended with "&token=", so the stored url must already carry a
            // query string.
            intent.putExtra("url", activityName + "&token=" + SPUtils.getUserToken(context));
            startActivity(intent);
        } else if (type == 3) {//跳转小程序
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.path = activityName;
            MyApplication.api.sendReq(req);
        }
    }

    /**
     * tv_more_hot sends commission type 20 and tv_more_good sends 21; any other view id would send
     * 0. The current shop is passed so the list shows the same catalog.
     */
    @Override
    public void onClick(View view) {
        int cm = 0;
        switch (view.getId()) {
            case R.id.tv_more_hot:
                cm = 20;
                break;
            case R.id.tv_more_good:
                cm = 21;
                break;
        }

        Intent inten = new Intent(context, GoodsListActivity.class);
        inten.putExtra("commissionType", cm);
        inten.putExtra("shop", shop);
        startActivity(inten);
    }

    /**
     * Collects the storage permissions not yet granted. If any are missing, it requests the whole
     * array and leaves the dialog to onRequestPermissionsResult; otherwise it shows the dialog at
     * once.
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            requestPermissions(permissions, mRequestCode);
        } else {
            showUpdateDialog();
        }
    }

    /**
     * Does nothing until update has created the dialog.
     */
    private void showUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.show();
        }
    }

    /**
     * Fetches a JSON object with desc, url and vid, and creates the dialog only when vid exceeds
     * the installed version code, e.g. vid 12 against 11. On Android M and later, the storage
     * permissions must be granted before it is shown; earlier versions show it at once. Errors are
     * ignored.
     */
    public void update() {
        ServiceSubscriber subscriber = new ServiceSubscriber<JSONObject>(context) {

            @Override
            protected void onHandleSuccess(JSONObject jsonObject) {
                String desc;
                String url;

                if (jsonObject != null) {
                    desc = jsonObject.getString("desc");
                    url = jsonObject.getString("url");
                    Integer vid = jsonObject.getInteger("vid");
                    int code = DeviceInfoUtil.getVersionCode(context);
                    if (vid > code) {//需要更新
                        updateDialog = new UpdateDialog(context, desc, url);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            initPermission();
                        } else {
                            showUpdateDialog();
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };

        ApiRequest.getInstance()
                .getService()
                .updateApp("https://updates.example/gx.txt")
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);


    }


    /**
     * Results for other request codes are ignored. Any denied entry shows a toast and no dialog;
     * the dialog appears only when every entry is granted.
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
                showUpdateDialog();
            }
        }
    }

}
