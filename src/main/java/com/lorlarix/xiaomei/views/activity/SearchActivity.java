/*
 * Lets the user search by a typed keyword or by tapping a saved one. init builds the tag cloud
 * from the history stored by SPUtils. A keyboard search action or the search button runs goSearch,
 * which opens GoodsListActivity with the keyword under "key" and then saves it to history. Tapping
 * a tag opens the same screen with the tag's text but does not save it. The trash button clears
 * the stored history and rebuilds the tags.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.DeviceInfoUtil;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.id_flowlayout)
    TagFlowLayout flowLayout;

    /**
     * Set in init, before initFlowLayout gives the adapter that inflates tag views with it.
     */
    LayoutInflater mInflater;

    @BindView(R.id.et_search)
    EditText searchEt;

    /**
     * Backing list for the tag adapter; it is refilled from stored history on each initFlowLayout
     * call.
     */
    List<String> tags = new ArrayList<>();

    @Override
    public void init() {
        mInflater = getLayoutInflater();
        setTitle("搜索");
        setEditText();
        initFlowLayout();
    }

    private void setEditText() {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is consumed; returning false for any other action
                // keeps the editor's default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    goSearch();
                    DeviceInfoUtil.hideSoftKeyboard(SearchActivity.this);
                    return true;
                }
                return false;
            }
        });

    }

    private void initFlowLayout() {
        tags.clear();
        // Copies the stored history in its stored order; an empty history gives an empty tag
        // cloud.
        for (int i = 0; i < SPUtils.getUserSearch(this).size(); i++) {
            tags.add(SPUtils.getUserSearch(this).get(i));
        }

        flowLayout.setAdapter(new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = mInflater.inflate(R.layout.item_search,
                        null);
                TextView tv = view.findViewById(R.id.tv_tag);
                tv.setText(s);
                // Each tag's click goes to onClick below, which can cast the view to TextView
                // because this listener is only set on tv_tag views.
                tv.setOnClickListener(SearchActivity.this);
                return view;
            }
        });
    }

    @OnClick(R.id.tv_search)
    public void goSearch() {
        String key = searchEt.getText().toString();
        if (StringUtils.isEmpty(key)) {
            showToast("请输入关键词搜索");
            return;
        }
        Intent intent = new Intent(this, GoodsListActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
        SPUtils.setUserSearch(this, key);
    }

    @OnClick(R.id.iv_trash)
    public void trashSearch() {
        SPUtils.clearUserSearch(this);
        initFlowLayout();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, GoodsListActivity.class);
        intent.putExtra("key", ((TextView) view).getText().toString());
        startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }
}
