/*
 * Shows the signed-in user's name and avatar from cached user JSON, plus a paged list of the users
 * they invited. init runs setUserInfo, then initRv, then the first getMyTeam, because the
 * load-more listener and the success handler both use the adapter that initRv creates. First load,
 * load-more and refresh all share the page counter pn. Refresh resets it to 1, and the success
 * handler clears the list whenever pn is 1.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.InviterAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    ImageView headIv;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Next page to request. It advances only after a page comes back non-empty, so page 1 with
     * items moves it to 2, and an empty page leaves it unchanged.
     */
    private int pn = 1;

    /**
     * Handed to the adapter at creation and again through setNewData when page 1 arrives.
     */
    private List<UserInfo> inviters = new ArrayList<>();
    InviterAdapter inviterAdapter;

    @Override
    public void init() {
        setTitle("我的邀请");
        setUserInfo();
        initRv();
        getMyTeam();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_invite;
    }

    private void initRv() {
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        inviterAdapter = new InviterAdapter(this, inviters);

        rv.setAdapter(inviterAdapter);
        // The empty view is inflated from a layout id against the bound RecyclerView, so binding
        // has to come before setEmptyView.
        inviterAdapter.bindToRecyclerView(rv);
        inviterAdapter.setEmptyView(R.layout.nodata_view);

        inviterAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMyTeam();
            }
        }, rv);
    }

    private void setUserInfo() {
        String userInfo = SPUtils.getUserInfo(context);
        // When no user JSON is cached, the name and avatar views keep their layout defaults.
        if (StringUtils.isNotEmpty(userInfo)) {
            UserInfo info = JSON.parseObject(userInfo, UserInfo.class);
            nameTv.setText(info.getNickname());

            Glide.with(context.getApplicationContext())
                    .load(info.getAvatar())
                    .into(headIv);
        }
    }

    private void getMyTeam() {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<List<UserInfo>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<UserInfo>> data) {
                // On page 1 (the first load or a refresh), old rows are dropped before the new
                // page is appended.
                if (pn == 1) {
                    inviters.clear();
                    inviterAdapter.setNewData(inviters);
                }
                if (data.getData() != null && data.getData().size() > 0) {
                    pn++;
                    inviterAdapter.addData(data.getData());
                } else {
                    // A null or empty page ends paging; true hides the end-of-list footer.
                    inviterAdapter.loadMoreEnd(true);
                }
                inviterAdapter.loadMoreComplete();
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // pn was not advanced, so the next load-more asks for the same page again.
                inviterAdapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance().getService().myteam(pn)
                .compose(ServiceRxSchedulers.<ResultData<List<UserInfo>>>compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        pn = 1;
        getMyTeam();
    }
}
