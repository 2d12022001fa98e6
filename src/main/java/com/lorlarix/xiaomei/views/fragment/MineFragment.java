/*
 * Builds the user's profile page. With a stored token, it fills two four-column grids of entry
 * tabs from resource arrays, shows the cached user data, then fetches fresh user info from the
 * server. Without a token, it only reveals the unlogin overlay. User data lives in
 * MyApplication.getInstance().userInfo, which both initTabs and setUserInfo read, so a server
 * reply stores it first and then redraws the header and tabs. String events on the EventBus drive
 * the same refresh path. Tapping the second other-service tab fetches a phone number and dials it,
 * asking for the call permission first on API 23 and above.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.MineTabAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.MineTab;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.views.activity.AboutUsActivity;
import com.lorlarix.xiaomei.views.activity.BusinessActivity;
import com.lorlarix.xiaomei.views.activity.FeedBackActivity;
import com.lorlarix.xiaomei.views.activity.InviteActivity;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.MyAndroidActivity;
import com.lorlarix.xiaomei.views.activity.MyGroupActivity;
import com.lorlarix.xiaomei.views.activity.OrdersActivity;
import com.lorlarix.xiaomei.views.activity.PointShopActivity;
import com.lorlarix.xiaomei.views.activity.QuestionActivity;
import com.lorlarix.xiaomei.views.activity.SettingsActivity;
import com.lorlarix.xiaomei.views.activity.VipCenterActivity;
import com.lorlarix.xiaomei.views.activity.WalletActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_head)
    RoundedImageView headIv;
    @BindView(R.id.tv_username)
    TextView nameTv;
    @BindView(R.id.tv_phone)
    TextView phoneTv;
    @BindView(R.id.tv_code)
    TextView codeTv;
    @BindView(R.id.rv_vip)
    RecyclerView vipRv;
    @BindView(R.id.rv_other)
    RecyclerView otherRv;
    @BindView(R.id.tv_level)
    TextView levelTv;
    @BindView(R.id.tv_update)
    TextView updateTv;
    @BindView(R.id.rl_unlogin)
    View unlogin;
    /**
     * A new adapter is built on every initTabs call, replacing the one the grid held before.
     */
    MineTabAdapter vipAdapter;
    MineTabAdapter otherAdapter;
    /**
     * These lists are reused and cleared at the start of initTabs, so repeated rebuilds do not
     * duplicate entries.
     */
    List<MineTab> vipTabs = new ArrayList<>();
    List<MineTab> otherTabs = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    public String getTitle() {
        return "我的";
    }

    @Override
    public void init() {
        // Registration here is paired with unregister in onDestroy, so login and refresh events
        // reach this fragment while it exists.
        EventBus.getDefault().register(this);
        vipRv.setLayoutManager(new GridLayoutManager(context, 4));
        otherRv.setLayoutManager(new GridLayoutManager(context, 4));
        // Without a token the method returns before any adapter is set, so both grids stay empty
        // until an "in" event runs initTabs.
        if (StringUtils.isEmpty(SPUtils.getUserToken(context))) {
            unlogin.setVisibility(View.VISIBLE);
            return;
        }
        unlogin.setVisibility(View.GONE);
        initTabs();
        setUserInfo();
        userInfo();
    }

    private void initTabs() {
        vipTabs.clear();
        otherTabs.clear();
        // Labels and icons are parallel arrays read by the same index; an icon entry that is not a
        // resource gives -1.
        String[] lables = getResources().getStringArray(R.array.mine_vip_service_lable);
        TypedArray icons = getResources().obtainTypedArray(R.array.mine_vip_service_icon);
        // Skipping index 5 shifts later labels down by one. For example, with level 1 the label at
        // index 6 is shown at position 5, which is why the click handler's position 5 opens
        // MyGroupActivity for level 1 users.
        for (int i = 0; i < lables.length; i++) {
            // level 为 1 的用户不显示第 6 个入口
            if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.getLevel() == 1 && i == 5) {
                continue;
            }
            vipTabs.add(new MineTab(lables[i], icons.getResourceId(i, -1)));
        }
        // The TypedArray must be recycled once read; the variable is then reassigned for the
        // second array, which is recycled in turn.
        icons.recycle();

        vipAdapter = new MineTabAdapter(vipTabs);
        vipRv.setAdapter(vipAdapter);
        vipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        intent.setClass(context, VipCenterActivity.class);
                        break;
                    case 1:
                        intent.setClass(context, WalletActivity.class);
                        break;
                    case 2:
                        intent.setClass(context, OrdersActivity.class);
                        break;
                    case 3:
                        intent.setClass(context, InviteActivity.class);
                        break;
                    case 4:
                        intent.setClass(context, PointShopActivity.class);
                        break;
                    case 5:
                        if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.getLevel() == 1) {
                            intent.setClass(context, MyGroupActivity.class);
                        } else {
                            intent.setClass(context, MyAndroidActivity.class);
                        }
                        break;
                    case 6:
                        intent.setClass(context, MyGroupActivity.class);
                        break;
                }
                // Only positions that set a class start an activity; any other position leaves the
                // intent without a component and does nothing.
                if (intent.getComponent() != null) startActivity(intent);
            }
        });
        lables = getResources().getStringArray(R.array.mine_other_service_lable);
        icons = getResources().obtainTypedArray(R.array.mine_other_service_icon);

        for (int i = 0; i < lables.length; i++) {
            otherTabs.add(new MineTab(lables[i], icons.getResourceId(i, -1)));
        }
        icons.recycle();
        otherAdapter = new MineTabAdapter(otherTabs);
        otherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        intent.setClass(context, QuestionActivity.class);
                        break;
                    case 1:
                        // This position sets no class, so nothing starts here; dialing happens
                        // later, when the phone request returns.
                        getPhone();
                        break;
                    case 2:
                        intent.setClass(context, FeedBackActivity.class);
                        break;
                    case 3:
                        intent.setClass(context, BusinessActivity.class);
                        break;
                    case 4:
                        intent.setClass(context, AboutUsActivity.class);
                        break;
                }
                if (intent.getComponent() != null) startActivity(intent);
            }
        });
        otherRv.setAdapter(otherAdapter);
    }

    /**
     * Holds the last fetched number, because the permission result that dials it arrives in a
     * separate callback.
     */
    private String phone;

    private void getPhone() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<JSONObject>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<JSONObject> data) {
                // Dialing only happens when the reply carries a "phone" key; otherwise the tap has
                // no visible effect.
                if (data.getData() != null && data.getData().containsKey("phone")) {
                    phone = data.getData().getString("phone");
                    call();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().getPhone()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void userInfo() {
        // loading() is balanced by complete() on both the success and error paths.
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                if (data.getCode().equals("200")) {
                    Gson gson = new Gson();
                    // Round-trips the untyped data through JSON to turn it into a UserInfo object.
                    String json = gson.toJson(data.getData());
                    UserInfo info = gson.fromJson(json, UserInfo.class);
                    MyApplication.getInstance().userInfo = info;
                    SPUtils.setUserInfo(context, JSON.toJSONString(info));
                    // This fragment receives its own String posts too, but "updaterole" matches
                    // none of the cases in onMessages, so nothing is triggered here.
                    EventBus.getDefault().post("updaterole");
                    // setUserInfo and initTabs run after the new info is stored, so the level
                    // check in initTabs uses the fresh level.
                    setUserInfo();
                    initTabs();
                } else if (data.getCode().equals("401")) {
                    // A "401" reply wipes the stored token and user info and resets ApiRequest.
                    // The "out" event then also reaches this fragment's onMessages, which shows
                    // the unlogin overlay.
                    SPUtils.setUserToken(context, "");
                    SPUtils.setUserInfo(context, "");
                    ApiRequest.resetApiRequest();
                    MyApplication.getInstance().userInfo = null;
                    EventBus.getDefault().post("out");
                }
                complete();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                complete();
            }
        };
        ApiRequest.getInstance().getService().userinfo()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * Does nothing while userInfo is null; when set, getSysLevel() is dereferenced directly, so
     * the server data must include it.
     */
    private void setUserInfo() {
        if (MyApplication.getInstance().userInfo != null) {
            nameTv.setText(MyApplication.getInstance().userInfo.getNickname());
            phoneTv.setText(MyApplication.getInstance().userInfo.getUsername());
            // Concatenating with an empty string passes text; an int argument would be taken as a
            // string resource id.
            codeTv.setText("" + MyApplication.getInstance().userInfo.getId());
            levelTv.setText(MyApplication.getInstance().userInfo.getSysLevel().getName());
            Glide.with(context.getApplicationContext()).load(MyApplication.getInstance().userInfo.getAvatar()).into(headIv);
            // An empty mopenid means no WeChat account is bound, so the button offers binding
            // instead of an info update.
            if (StringUtils.isEmpty(MyApplication.getInstance().userInfo.getMopenid())) {
                updateTv.setText("绑定微信");
            } else {
                updateTv.setText("更新信息");
            }
        }
    }

    /**
     * 检测是否已授予指定权限，未授予时发起请求
     */
    public boolean checkReadPermission(String permi, int requestCode) {
        // Returns true only when the permission is already granted. Otherwise it starts a request
        // and the caller must wait for the result.
        boolean flag = true;
        int permission = ContextCompat.checkSelfPermission(context,
                permi);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used, so the result is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(
                    new String[]{permi},
                    requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is checked; empty arrays or a denial show a toast and skip
        // dialing.
        if (permissions.length == 0 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dials the number that getPhone stored before the permission request was raised.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public void call() {
        // Below API 23 the permission is granted at install, so the call starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
    }

    @OnClick(R.id.tv_copy)
    public void copyId() {
        // Copies whatever codeTv shows, which setUserInfo sets to the user id.
        StringUtils.CopyToClipboard(context, codeTv.getText().toString());
        showToast("复制成功！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_settings)
    public void goSettings() {
        startActivity(new Intent(context, SettingsActivity.class));
    }

    @OnClick(R.id.tv_login)
    public void goLogin() {
        startActivity(new Intent(context, LoginActivity.class));
    }

    @Subscribe
    public void onMessages(String message) {
        // "in" hides the overlay, rebuilds the tabs and refetches; "out" only shows the overlay;
        // "update" only refetches. Other strings are ignored.
        if (StringUtils.isEmpty(message)) return;
        if (message.equals("in")) {
            unlogin.setVisibility(View.GONE);
            initTabs();
            userInfo();
        } else if (message.equals("out")) {
            unlogin.setVisibility(View.VISIBLE);
        } else if (message.equals("update")) {
            userInfo();
        }
    }

    @Override
    public void onRefresh() {
        userInfo();
    }

    @OnClick(R.id.tv_update)
    public void update() {
        // The WeChat API object is created lazily and kept on MyApplication, so later taps reuse
        // it.
        if (MyApplication.api == null)
            MyApplication.api = WXAPIFactory.createWXAPI(context, MyApplication.WX_APP_ID, true);
        if (!MyApplication.api.isWXAppInstalled()) {
            showToast("您手机尚未安装微信，请安装后再登录");
            return;
        }
        MyApplication.api.registerApp(MyApplication.WX_APP_ID);
        // Builds an auth request with the user-info scope and a fixed state string, then sends it
        // through the shared API.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        MyApplication.api.sendReq(req);
    }
}
