/*
 * Lists orders page by page, with a tab filter and a keyword search. Each request sends three
 * shared fields: pn, the page to ask for; keyword, the search text; and type, the selected tab
 * index. A tab switch or onRefresh resets pn to 1 and re-enables load-more, Enter in the search
 * box sets keyword and resets pn, and scrolling to the end asks for the next page. getOrder clears
 * the list whenever a reply is for page 1.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.OrderAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.Order;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class OrdersActivity extends BaseActivity {
    @BindView(R.id.enhance_tab_layout)
    EnhanceTabLayout enhanceTabLayout;
    @BindView(R.id.rv_order)
    RecyclerView orderRv;
    OrderAdapter adapter;

    /**
     * Tab order sets type: index 0 is the first title, 1 the second.
     */
    String[] dataTitles = {"我的订单","团队订单"};
    List<Order> orderList = new ArrayList<>();
    /**
     * Starts at 1 and only grows when a non-empty page arrives.
     */
    private int pn = 1;
    private int type = 0;
    private String keyword="";
    @BindView(R.id.et_search)
    EditText searchEt;

    @Override
    public int getContentViewId() {
        return R.layout.activity_orders;
    }

    @Override
    public void init() {
        setTitle("我的订单");
        initDataShow();
        initEt();
        initRv();
        getOrder();
    }

    private void initEt() {
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Enter is handled, so one key press sends one search, not
                // one for the down event and one for the up event. Returning true consumes it.
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP){
                    keyword = searchEt.getText().toString();
                    pn = 1;
                    getOrder();
                    return true;
                }
                return false;
            }
        });
    }

    private void initRv() {
        orderRv.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        adapter = new OrderAdapter(orderList,this);
        orderRv.setAdapter(adapter);
        // setEmptyView with a layout id inflates that layout against the bound RecyclerView, so
        // the adapter is bound first.
        adapter.bindToRecyclerView(orderRv);
        adapter.setEmptyView(R.layout.nodata_view);
        // Load-more calls getOrder with the current pn, for example 3 after pages 1 and 2 have
        // arrived.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getOrder();
            }
        },orderRv);
    }

    private void initDataShow() {
        for (int i = 0; i < dataTitles.length; i++) {
            enhanceTabLayout.addTab(dataTitles[i]);
        }
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // type starts at 0, matching the first tab, so only a move to a different tab
                // refreshes. Moving from tab 0 to tab 1 sets type to 1 and pn to 1, then reloads.
                if (type != tab.getPosition()){
                    type = tab.getPosition();
                    onRefresh();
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

    private void getOrder() {
        loading();
        // The page asked for: a refresh resets pn before this reply lands.
        final int page = pn;
        ServiceSubscriber<ResultData<List<Order>>> subscriber = new ServiceSubscriber<ResultData<List<Order>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<Order>> data) {
                // Clearing and resetting on page 1 drops the rows from the previous tab or search
                // before the new rows are added.
                if(page==1){
                    orderList.clear();
                    adapter.setNewData(orderList);
                }
                // A missing or empty page ends load-more and leaves pn unchanged; a non-empty page
                // advances pn, e.g. from 2 to 3, and is added.
                if (data.getData() == null ||  data.getData().size()<=0) {
                    adapter.loadMoreEnd(true);
                }else{
                    pn = page + 1;
                    adapter.addData(data.getData());
                }
                adapter.loadMoreComplete();
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // On failure pn is left unchanged, so the next load-more asks for the same page
                // again.
                adapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance().getService().orderLis(pn,keyword,type)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        pn = 1;
        // Turns paging back on after loadMoreEnd may have ended it, before page 1 is fetched.
        adapter.setEnableLoadMore(true);
        getOrder();
    }
}
