/*
 * Shows goods in a vertical list. init creates the list's adapter over goods, which starts empty,
 * and then calls searchGood.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.GoodsAdapter;
import com.lorlarix.xiaomei.entity.GoodInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {
    /**
     * Starts as an empty list rather than null, so the adapter gets a real list from the
     * beginning.
     */
    List<GoodInfo> goods = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView rv;
    GoodsAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void init() {
        initRv();
        searchGood();
    }

    private void initRv() {
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // context is inherited from BaseActivity; the same list object is handed to the adapter.
        adapter = new GoodsAdapter(context, goods);
        rv.setAdapter(adapter);
    }

    private void searchGood() {
    }
}
