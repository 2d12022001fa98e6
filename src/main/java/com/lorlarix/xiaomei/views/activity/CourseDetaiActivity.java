/*
 * Shows one course as a vertical list of its items. The course id comes from the "id" intent
 * extra, or 0 when it is absent. init builds the list first and then makes one request. The
 * reply's items are appended to the adapter and its title becomes the screen title, and loading is
 * cleared on both success and error.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.CourseDetailAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.Course;
import com.lorlarix.xiaomei.entity.CourseItem;

import java.util.List;

public class CourseDetaiActivity extends BaseActivity {
    private int id;
    @BindView(R.id.rv)
    RecyclerView rv;
    private CourseDetailAdapter adapter;
    /**
     * Passed to the adapter when it is created; rows arrive later through addData.
     */
    private List<CourseItem> items;
    
    @Override
    public int getContentViewId() {
        return R.layout.activity_course_detail;
    }
    
    @Override
    public void init() {
        id = getIntent().getIntExtra("id", 0);
        initRv();
        getCourse();
    }
    
    private void initRv() {
        // The layout manager is built with the application context rather than the activity.
        rv.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance(), LinearLayoutManager.VERTICAL, false));
        adapter = new CourseDetailAdapter(this, items);
        rv.setAdapter(adapter);
    }
    
    private void getCourse() {
        loading();
        ServiceSubscriber<ResultData<Course>> subscriber = new ServiceSubscriber<ResultData<Course>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<Course> alterData) {
                // Items are appended to whatever the adapter already holds, and the title is then
                // taken from the same reply.
                adapter.addData(alterData.getData().getItems());
                setTitle(alterData.getData().getTitle());
                complete();
            }
            
            @Override
            public void onError(Throwable e) {
                complete();
                
            }
        };
        ApiRequest.getInstance().getService().getCourse(id)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }
}
