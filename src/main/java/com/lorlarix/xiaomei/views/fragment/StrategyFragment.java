/*
 * Shows a three-tab strategy screen in one RecyclerView: poster sharing, course recommendations
 * and more guides. Each tab click swaps in a new adapter over a list kept in a field, so loaded
 * items survive tab switches and are fetched only when that list is empty. Poster and guide tabs
 * page through the server with their own page counters and the adapters' load-more hooks, while
 * courses come in one request. Tapping a poster's share icon checks storage permissions, fetches
 * the user's QR code image and hands it with the poster picture to a background thread whose
 * listener shows the result in a dialog. The type field records the open tab, so onRefresh reloads
 * only that tab from its first page.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.CourseAdapter;
import com.lorlarix.xiaomei.adapter.StrategyMoreAdapter;
import com.lorlarix.xiaomei.adapter.StrategyShareAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.Course;
import com.lorlarix.xiaomei.entity.PageData;
import com.lorlarix.xiaomei.entity.StrategyShare;
import com.lorlarix.xiaomei.jobs.PostMakePersonThread;
import com.lorlarix.xiaomei.jobs.PostMakeThread;
import com.lorlarix.xiaomei.utils.QRCodeDialog;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.views.activity.CourseDetaiActivity;
import com.lorlarix.xiaomei.views.activity.KnowledgeActivity;
import com.lorlarix.xiaomei.views.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 攻略
 */

public class StrategyFragment extends BaseFragment  {


    /**
     * Each adapter is recreated on every switch to its tab; the request callbacks read these
     * fields, so they reach the adapter currently bound to that tab.
     */
    StrategyShareAdapter shareAdapter;
    CourseAdapter courseAdapter;
    StrategyMoreAdapter moreAdapter;

    /**
     * Poster item last tapped in the share tab; generatePost uses its picture and the copy action
     * uses its introduction.
     */
    StrategyShare share;

    @BindView(R.id.rv_strategy)
    RecyclerView strategyRv;

    @BindView(R.id.tv_share)
    TextView shareTv;
    @BindView(R.id.tv_course)
    TextView courseTv;
    @BindView(R.id.tv_more)
    TextView moreTv;
    @BindView(R.id.tv_course_tip)
    TextView courseTipTv;

    /**
     * These lists outlive the adapters: each is handed to a new adapter on a tab switch, and
     * whether it is empty decides if the tab fetches data.
     */
    List<StrategyShare> dataShare = new ArrayList<>();

    List<Course> dataCourse = new ArrayList<>();

    List<StrategyShare> dataMore = new ArrayList<>();

    //类型 0 海报分享 1 课程推荐 2 更多攻略
    int type = 0;

    //海报分享页数
    int pn = 1;

    //更多攻略页数
    int knowLedegPn = 1;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_strategy;
    }

    @Override
    public String getTitle() {
        return "攻略";
    }

    @Override
    public void init() {

        // One vertical list serves all three tabs; only its adapter changes.
        strategyRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Starts on the share tab, matching the initial type 0 and page 1.
        openTab(shareTv);
        setShare();
    }

    //==========================海报分享==========================

    private void setShare() {
        courseTipTv.setVisibility(View.GONE);

        shareAdapter = new StrategyShareAdapter(context, dataShare);
        // The share icon starts poster generation, and the copy button puts the item's
        // introduction on the clipboard.
        shareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                share = (StrategyShare) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_share:

                        // Rejects a second poster while one is being built; the flag is cleared
                        // only by the request error, a failure while starting the thread, or the
                        // listener's callbacks.
                        if (postMakeRunning) {
                            showToast("海报生成中。。。");
                            return;
                        }

                        // Runtime permission checks exist only from Android 6.0 (API 23); below
                        // that the manifest grant is enough, so the poster is generated directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            initPermission();
                        } else {
                            generatePost();
                        }
                        break;
                    case R.id.tv_copy:
                        StringUtils.CopyToClipboard(context, share.getIntroduce());
                        showToast("复制成功！");
                        break;
                }
            }
        });
        strategyRv.setAdapter(shareAdapter);
        // Each load-more request fetches the page number currently held in pn.
        shareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMaterial();
            }
        }, strategyRv);

        // Fetches only when nothing is cached; switching back to this tab reuses the earlier pages
        // and keeps pn where it was.
        if (dataShare == null || dataShare.size() == 0) {
            getMaterial();
        }
    }


    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this request.
     */
    private final int mRequestCode = 100;//权限请求码
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //缺少的权限
    List<String> mPermissionList = new ArrayList<>();


    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        // Cleared on each call so that permissions granted since the last check are not counted as
        // missing.
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Asks for the whole permissions array, not only the missing entries; the answer
            // arrives in onRequestPermissionsResult.
            requestPermissions(permissions, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            generatePost();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any single denial blocks the poster: for example, read granted but write denied shows
        // the toast instead of calling generatePost.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // If grantResults is empty, no denial is seen, so generatePost still runs.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showToast("请允许权限，否则无法使用功能");
            } else {
                //全部权限通过，可以进行下一步操作。。。
                generatePost();
            }
        }
    }

    private boolean postMakeRunning = false;

    //生成海报
    private void generatePost() {
        // With no item tapped yet, there is no poster picture to use.
        if (share == null) return;

        // The QR code is requested by the logged-in user's id, so without a user the login screen
        // opens instead.
        if (MyApplication.getInstance().userInfo == null) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        // Set before the network call so that taps during the request are rejected too.
        postMakeRunning = true;

        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResponseBody>(context) {
            @Override
            protected void onHandleSuccess(ResponseBody body) {
                try {
                    // body.bytes() reads the QR image from the response; if that or starting the
                    // thread throws, the flag is reset here because the listener will never be
                    // called.
                    new PostMakePersonThread((Activity) context, share.getPic(), body.bytes(), listener).start();
                } catch (Exception e) {
                    postMakeRunning = false;
                }
                complete();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                postMakeRunning = false;
                complete();
            }
        };
        ApiRequest.getInstance().getService().generateQrCode(MyApplication.getInstance().userInfo.getId())
                .compose(ServiceRxSchedulers.<ResponseBody>compose(context)).subscribe(subscriber);
    }

    /**
     * Receives the background thread's result; both outcomes clear postMakeRunning so that sharing
     * can be tried again.
     */
    private PostMakeThread.PostMakeListener listener = new PostMakeThread.PostMakeListener() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            // A dialog needs a live window, so it is skipped when the context is gone or its
            // activity is finishing; the flag is still reset afterwards.
            if (context != null && !((Activity) context).isFinishing()) {
                new QRCodeDialog(context, bitmap).show();
            }

            postMakeRunning = false;
        }

        @Override
        public void onFailed() {
            postMakeRunning = false;
        }
    };

    //==========================海报分享==========================


    @OnClick({R.id.tv_share, R.id.tv_course, R.id.tv_more})
    public void onTabClick(View view) {
        // Each case shows the tapped tab in larger bold text and the others in normal text,
        // records type for onRefresh and rebinds the list to that tab's adapter.
        switch (view.getId()) {
            case R.id.tv_share://海报分享
                openTab(shareTv);
                closeTab(courseTv);
                closeTab(moreTv);

                type = 0;
                setShare();
                break;
            case R.id.tv_course://课程推荐
                closeTab(shareTv);
                openTab(courseTv);
                closeTab(moreTv);

                type = 1;
                setCourse();
                break;
            case R.id.tv_more://更多攻略
                closeTab(shareTv);
                closeTab(courseTv);
                openTab(moreTv);

                type = 2;
                setMore();
                break;
        }
    }

    //==========================更多攻略==========================


    private void setMore() {
        courseTipTv.setVisibility(View.GONE);

        moreAdapter = new StrategyMoreAdapter(context, dataMore);
        // setEmptyView with a layout id needs the adapter already bound to a RecyclerView, so
        // bindToRecyclerView must come first; nodata_view shows while dataMore is empty.
        moreAdapter.bindToRecyclerView(strategyRv);
        moreAdapter.setEmptyView(R.layout.nodata_view);
        strategyRv.setAdapter(moreAdapter);

        moreAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getKnowledge();
            }
        }, strategyRv);

        moreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, KnowledgeActivity.class);
                // The guide's id is passed under the "id" extra.
                intent.putExtra("id", ((StrategyShare) adapter.getItem(position)).getId());
                startActivity(intent);
            }
        });

        if (dataMore == null || dataMore.size() == 0) {
            getKnowledge();
        }
    }

    //===========================课程===========================

    private void setCourse() {
        // Only the course tab shows the tip text; the other two tabs hide it.
        courseTipTv.setVisibility(View.VISIBLE);

        courseAdapter = new CourseAdapter(dataCourse);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, CourseDetaiActivity.class);
                intent.putExtra("id", ((CourseAdapter) adapter).getItem(position).getId());
                startActivity(intent);
            }
        });
        strategyRv.setAdapter(courseAdapter);

        // Courses are not paged, so there is no load-more listener, and one request loads them all
        // when the list is empty.
        if (dataCourse == null || dataCourse.size() == 0) {
            getCourse();
        }
    }

    //tab开
    private void openTab(TextView textView) {
        // The active tab gets 18sp fake-bold text; closeTab restores 16sp text at normal weight.
        textView.setTextSize(18);
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    //tab关
    private void closeTab(TextView textView) {
        textView.setTextSize(16);
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(false);
    }

    //获取素材
    private void getMaterial() {
        loading();

        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<PageData<StrategyShare>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<PageData<StrategyShare>> data) {
                // Page 1 means a first load or a refresh: the old items are dropped before the new
                // page is added, so a refresh replaces the list instead of appending to it.
                if (pn == 1) {
                    dataShare.clear();
                    shareAdapter.setNewData(dataShare);
                }

                // A non-empty page advances pn, so after page 1 succeeds pn becomes 2 for the next
                // load-more; an empty or null list ends paging with loadMoreEnd(true) and leaves
                // pn unchanged.
                if (data.getData().getList() != null && !data.getData().getList().isEmpty()) {
                    pn++;
                    shareAdapter.addData(data.getData().getList());
                } else {
                    shareAdapter.loadMoreEnd(true);
                }

                shareAdapter.loadMoreComplete();

                complete();
            }

            @Override
            public void onError(Throwable e) {
                // On failure pn is not advanced, so a retry asks for the same page.
                shareAdapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance().getService().getMaterials(pn).compose(ServiceRxSchedulers.<ResultData<PageData<StrategyShare>>>compose(context)).subscribe(subscriber);
    }

    //获取知识
    private void getKnowledge() {
        loading();

        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<PageData<StrategyShare>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<PageData<StrategyShare>> data) {
                // Follows the same paging rules as getMaterial, with knowLedegPn and dataMore in
                // place of pn and dataShare.
                if (knowLedegPn == 1) {
                    dataMore.clear();
                    moreAdapter.setNewData(dataMore);
                }

                if (data.getData().getList() != null && !data.getData().getList().isEmpty()) {
                    knowLedegPn++;
                    moreAdapter.addData(data.getData().getList());
                } else {
                    moreAdapter.loadMoreEnd(true);
                }

                moreAdapter.loadMoreComplete();

                complete();
            }

            @Override
            public void onError(Throwable e) {
                moreAdapter.loadMoreFail();
                complete();
            }
        };
        ApiRequest.getInstance().getService().queryKnowledge(knowLedegPn).compose(ServiceRxSchedulers.<ResultData<PageData<StrategyShare>>>compose(context)).subscribe(subscriber);
    }

    //获取课程
    private void getCourse() {
        loading();

        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<List<Course>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<Course>> data) {
                // The whole course list is fetched each time, so the old items are cleared and the
                // response is added in one go; there is no page counter.
                dataCourse.clear();
                courseAdapter.addData(data.getData());

                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };
        ApiRequest.getInstance().getService().getCourses().compose(ServiceRxSchedulers.<ResultData<List<Course>>>compose(context)).subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Only the visible tab reloads: the paged tabs reset their counter to 1 so that the
        // success handler clears their list, while courses simply fetch again.
        if (type == 0) {
            pn = 1;
            getMaterial();
        } else if (type == 1) {
            getCourse();
        } else if (type == 2) {
            knowLedegPn = 1;
            getKnowledge();
        }
    }
}
