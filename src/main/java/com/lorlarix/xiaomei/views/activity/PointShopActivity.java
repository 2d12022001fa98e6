/*
 * Shows the points shop: the avatar from the locally stored profile, the user's current score and
 * a list of goods that can be exchanged. init starts two independent requests, one for the score
 * and one for the goods. initRv runs before getScoreGood, so the adapter already exists when the
 * goods response reaches setNewData. Tapping an item's exchange button opens a confirmation
 * dialog. Only the dialog's positive button sends the exchange request with that item's id, and
 * the server's message is then shown as a toast. Two header links open the points rule page and
 * the record page.
 */
package com.lorlarix.xiaomei.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.ScoreGoodAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.ScoreGood;
import com.lorlarix.xiaomei.entity.SysLevel;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;

import java.util.List;

/**
 * 积分商城
 */
public class PointShopActivity extends BaseActivity {
    /**
     * Created in initRv and filled by getScoreGood; the child-click listener reads items from it
     * by position.
     */
    ScoreGoodAdapter adapter;
    /**
     * Handed to the adapter as its starting list; the fetched goods later replace it through
     * setNewData.
     */
    List<ScoreGood> goods;
    @BindView(R.id.iv_head)
    RoundedImageView headIv;
    @BindView(R.id.tv_score)
    TextView scoreTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_point_shop;
    }

    @Override
    public void init() {
        setTitle("积分商城");
        // Reads only the cached profile, so the avatar can appear before either request returns.
        setUserInfo();
        userWallet();
        initRv();
        getScoreGood();
    }

    /**
     * Requests the exchangeable goods and passes the returned list to setNewData, which replaces
     * whatever the adapter showed. onError is overridden with an empty body, so a failed request
     * leaves the list unchanged and shows no message.
     */
    private void getScoreGood() {
        ServiceSubscriber<ResultData<List<ScoreGood>>> subscriber = new ServiceSubscriber<ResultData<List<ScoreGood>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<ScoreGood>> data) {
                adapter.setNewData(data.getData());
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().scoreGoods()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void initRv() {
        // Uses a vertical list that is not reversed, so the first item from the server is at the
        // top.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ScoreGoodAdapter(this, goods);
        rv.setAdapter(adapter);
        // Fires for child views inside a row; only the exchange button is acted on, and taps on
        // other children are ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_exchange) {
                    // The listener's adapter parameter shadows the field, so it is cast back to
                    // ScoreGoodAdapter to read the tapped item and its long id.
                    showNormalDialog(((ScoreGoodAdapter) adapter).getItem(position).getId());
                }
            }
        });
    }

    /**
     * Fetches the user's level data and displays only its score.
     */
    private void userWallet() {
        ServiceSubscriber<ResultData<SysLevel>> subscriber = new ServiceSubscriber<ResultData<SysLevel>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<SysLevel> data) {
                // Appending "" makes the argument a String, so the TextView shows the value as
                // text; an int passed directly would go to the resource-id overload of setText.
                scoreTv.setText(data.getData().getScore() + "");
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().userWallet()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * If no profile JSON is stored, the method does nothing and the avatar view keeps its layout
     * default.
     */
    private void setUserInfo() {
        String userStr = SPUtils.getUserInfo(context);
        if (StringUtils.isNotEmpty(userStr)) {
            UserInfo userInfo = JSON.parseObject(userStr, UserInfo.class);
            // Glide is given the application context, so the image request is not tied to this
            // activity's lifecycle.
            Glide.with(context.getApplicationContext())
                    .load(userInfo.getAvatar()).into(headIv);
        }
    }

    @OnClick(R.id.tv_point_rule)
    public void goPointRule() {
        startActivity(new Intent(this, PointRuleActivity.class));
    }

    @OnClick(R.id.tv_check_record)
    public void goRecord() {
        Intent intent = new Intent(this, ActiveValueActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * The id is final so that the positive button's anonymous listener can capture it.
     */
    private void showNormalDialog(final long id) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setMessage("是否确定兑换?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The exchange is sent only after the user confirms it in the dialog.
                        scoreDuihuan(id);
                    }
                });
        // The close button has an empty handler; the dialog's standard button behaviour still
        // dismisses it.
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Sends the exchange for the given goods id and toasts the server message whatever result code
     * it carries.
     */
    private void scoreDuihuan(long id) {
        ServiceSubscriber<ResultData> subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                showToast(data.getMsg());
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().scoreDuihuan(id)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

}
