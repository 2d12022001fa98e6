/*
 * Shows a paged list of goods in one of two modes, chosen by the "key" intent extra: a plain list
 * filtered by shop and commission type, or a keyword search with sort buttons, a coupon toggle and
 * a search box. Both modes share the pn page counter and the goods list. A page-1 response clears
 * the list, each non-empty page is appended and advances pn, and an empty page ends load-more.
 * onRefresh, sorting, the coupon toggle and a new search all reset pn to 1 before fetching again.
 * Item clicks open the detail screen; child clicks either show the picture or fetch transfer data,
 * then copy text or open the trade page.
 */
package com.lorlarix.xiaomei.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.GoodsAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.entity.PageData;
import com.lorlarix.xiaomei.entity.Transfer;
import com.lorlarix.xiaomei.utils.DeviceInfoUtil;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.utils.TBAuthDialog;
import com.lorlarix.xiaomei.widget.SortButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements SortButton.SortListener {

    @BindView(R.id.rv)
    RecyclerView indexRv;
    @BindView(R.id.et_search)
    EditText searchEt;
    @BindView(R.id.sb_sales)
    SortButton salesSb;
    @BindView(R.id.sb_price)
    SortButton priceSb;
    @BindView(R.id.sb_rate)
    SortButton rateSb;
    @BindView(R.id.ll_search_head)
    View searchV;
    /**
     * Holds the search keyword; a missing or empty value makes init choose the plain-list mode.
     */
    private String keyword = "";
    /**
     * Set only in search mode; onSort and defaultSort walk these three buttons to reset their
     * states.
     */
    private SortButton[] buttons;
    /**
     * Wraps the goods list; after a clear, setNewData(goods) keeps the adapter pointed at the same
     * list object.
     */
    GoodsAdapter adapter;
    //the list of goods
    List<GoodInfo> goods = new ArrayList<>();
    //the current page number
    private int pn = 1;
    //sort field
    private String sort = "";
    //order type
    private String sortType = "";
    //is quan
    private int isCoupon = -1;
    //the type of commission
    private int commissionType = 0;
    //is search good goods
    private boolean isSearch = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void init() {
        keyword = getIntent().getStringExtra("key");
        // The adapter must exist before the first request, because every success and error
        // callback calls it.
        initRv();
        // No keyword means plain-list mode: the search header is hidden, and commissionType comes
        // from the intent, defaulting to 21 when the extra is absent.
        if (StringUtils.isEmpty(keyword)) {
            setTitle("商品列表");
            searchV.setVisibility(View.GONE);
            commissionType = getIntent().getIntExtra("commissionType", 21);
            getItems();
        } else {
            setTitle("搜索");
            // isSearch tells the load-more listener and onRefresh which loader to call.
            isSearch = true;
            searchEt.setText(keyword);
            setEditText();
            // The buttons array is built here, before initSb registers this activity as their
            // listener.
            buttons = new SortButton[]{salesSb, priceSb, rateSb};
            initSb();
            searchItems();
        }
    }

    private void setEditText() {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action restarts the query, and returning true
                // consumes it. Any other action returns false and gets the editor's default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    defaultSort();
                    DeviceInfoUtil.hideSoftKeyboard(GoodsListActivity.this);
                    return true;
                }
                return false;
            }
        });
    }

    private void getItems() {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<PageData<GoodInfo>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<PageData<GoodInfo>> data) {
                // On page 1 the old rows are dropped first, so a refresh or a new filter replaces
                // the list instead of adding to it.
                if (pn == 1) {
                    goods.clear();
                    adapter.setNewData(goods);
                }
                // pn advances only when rows arrive. For example, after pages 1 and 2 load, pn is
                // 3; if page 3 comes back empty, pn stays at 3 and loadMoreEnd(true) stops further
                // load-more.
                if (null != data.getData() && null != data.getData().getRows() && data.getData().getRows().size() > 0) {
                    pn++;
                    adapter.addData(data.getData().getRows());
                } else {
                    adapter.loadMoreEnd(true);
                }
                adapter.loadMoreComplete();
                complete();
            }

            @Override
            public void onError(Throwable t) {
                // pn is left unchanged on failure, so a retried load-more asks for the same page
                // again.
                t.printStackTrace();
                adapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance()
                .getService()
                .getItems(pn, String.valueOf(getIntent().getIntExtra("shop", 1)), commissionType)
                .compose(ServiceRxSchedulers.<ResultData<PageData<GoodInfo>>>compose(context))
                .subscribe(subscriber);
    }

    private void initSb() {
        for (SortButton sb : buttons) {
            sb.setSortListener(this);
        }
    }

    private void searchItems() {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<PageData<GoodInfo>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<PageData<GoodInfo>> data) {
                // Uses the same paging rules as getItems; only the request below differs.
                if (pn == 1) {
                    goods.clear();
                    adapter.setNewData(goods);
                }
                if (null != data.getData() && null != data.getData().getRows() && data.getData().getRows().size() > 0) {
                    pn++;
                    adapter.addData(data.getData().getRows());
                } else {
                    adapter.loadMoreEnd(true);
                }
                adapter.loadMoreComplete();
                complete();
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                adapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance()
                .getService()
                .getSearchItemList(pn, "1", keyword, sort, sortType, isCoupon)
                .compose(ServiceRxSchedulers.<ResultData<PageData<GoodInfo>>>compose(context))
                .subscribe(subscriber);
    }

    private void initRv() {
        indexRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new GoodsAdapter(context, goods);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterDef, View view, int position) {
                // The detail screen receives both the item's Taobao id under "sku" and the whole
                // item under "product".
                Intent intent = new Intent(context, GoodDetailActivity.class);
                GoodsAdapter goodsAdapter = (GoodsAdapter) adapterDef;
                intent.putExtra("sku", goodsAdapter.getItem(position).getTaobaoItemId());
                intent.putExtra("product", goodsAdapter.getItem(position));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapterDef, View view, int position) {
                // Child actions need a logged-in user; without userInfo the login screen opens and
                // the click does nothing else.
                if (MyApplication.getInstance().userInfo == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (view.getId() == R.id.tv_share_pic) {
                    GoodInfo item = (GoodInfo) adapterDef.getItem(position);
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    // The item's single picture is wrapped in a one-element list and passed as a
                    // JSON array string under "imgs".
                    intent.putExtra("imgs", JSON.toJSONString(Arrays.asList(item.getPic())));
                    startActivity(intent);
                } else {
                    GoodsAdapter goodsAdapter = (GoodsAdapter) adapterDef;
                    // Every other child id goes to transferSku, which acts only for tv_copy_text
                    // and tv_tui.
                    transferSku(goodsAdapter.getItem(position), view.getId());
                }
            }
        });
        indexRv.setAdapter(adapter);
        // Load-more calls the loader for the current mode, which requests the pn value already
        // advanced by the previous page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isSearch) {
                    searchItems();
                } else {
                    getItems();
                }
            }
        }, indexRv);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the next success callback clear the list before adding rows.
        pn = 1;
        if (isSearch) {
            searchItems();
        } else {
            getItems();
        }
    }

    @Override
    public void onSort(SortButton view, String sort, String sortType) {
        // Choosing one sort button resets the others with setStatus(SORTDEFAULT), so only one sort is active
        // at a time.
        for (SortButton button : buttons) {
            if (view != button) {
                button.setStatus(SortButton.SORTDEFAULT);
            }
        }

        // The chosen sort replaces the stored one, and the list restarts from page 1 with it.
        this.sort = sort;
        this.sortType = sortType;
        pn = 1;
        searchItems();
    }

    @OnClick(R.id.iv_quan_switch)
    public void switchQuan(View view) {
        // isCoupon toggles between -1 and 1, and the view's selected state follows it: the first
        // tap selects the view and sends 1, the next tap deselects it and sends -1.
        if (isCoupon == -1) {
            view.setSelected(true);
            isCoupon = 1;
        } else {
            view.setSelected(false);
            isCoupon = -1;
        }
        pn = 1;
        searchItems();
    }

    private void transferSku(GoodInfo goodInfo, final int id) {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<Transfer>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<Transfer> data) {
                // Code "201" shows TBAuthDialog and returns, so nothing is done for the clicked
                // view.
                if (data.getCode().equals("201")) {
                    new TBAuthDialog(context).show();
                    complete();
                    return;
                }
                // Only code "200" with data present acts. The clicked child id then chooses
                // between copying the transfer's wenan text to the clipboard and opening its url
                // through AlibcTrade; any other response just ends loading.
                if (data.getCode().equals("200") && null != data.getData()) {
                    final Transfer transfer = data.getData();
                    switch (id) {
                        case R.id.tv_copy_text:
                            StringUtils.CopyToClipboard(context, transfer.getWenan());
                            showToast("复制成功！");
                            break;
                        case R.id.tv_tui:
                            // Opens the page natively with empty callbacks, so the trade result is
                            // not used.
                            AlibcTrade.show((Activity) context, new AlibcPage(transfer.getUrl()), new AlibcShowParams(OpenType.Native, true), null, null, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(TradeResult tradeResult) {
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                }
                            });
                            break;
                    }
                }
                complete();
            }

            @Override
            public void onError(Throwable t) {
                // An error only ends the loading state; no message is shown.
                complete();
            }
        };
        ApiRequest.getInstance()
                .getService()
                .tbtransfer(goodInfo.getTaobaoItemId())
                .compose(ServiceRxSchedulers.<ResultData<Transfer>>compose(context))
                .subscribe(subscriber);
    }

    @OnClick({R.id.tv_sort_default, R.id.tv_search})
    public void defaultSort() {
        // Resetting every button first means no sort arrow stays highlighted while the default
        // order is in use.
        for (SortButton button : buttons) {
            button.setStatus(SortButton.SORTDEFAULT);
        }
        sort = "";
        sortType = "";
        // The keyword is read again from the search box, so an edited term takes effect on this
        // tap.
        keyword = searchEt.getText().toString();
        pn = 1;
        searchItems();
    }

}
