/*
 * Shows the points rules as a vertical list. init sets the title, builds the list with a
 * VipActiveAdapter over the empty actionList, and fetches actionList from the service; onRefresh
 * fetches it again. Each reply replaces the adapter's data.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.VipActiveAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.Action;

import java.util.ArrayList;
import java.util.List;

public class PointRuleActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView ruleRv;

    VipActiveAdapter activeAdapter;
    List<Action> actionList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_point_rule;
    }

    @Override
    public void init() {
        setTitle("积分规则");
        initRv();
        getActionList();
    }

    private void initRv() {
        ruleRv.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        activeAdapter = new VipActiveAdapter(actionList,1);
        ruleRv.setAdapter(activeAdapter);
    }

    private void getActionList() {
        loading();
        // loading() is matched by complete() on both success and error; an error keeps the rows
        // already shown.
        ServiceSubscriber<ResultData<List<Action>>> subscriber = new ServiceSubscriber<ResultData<List<Action>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<Action>> data) {
                // setNewData replaces the rows rather than adding to them, so a refresh does not
                // repeat them.
                activeAdapter.setNewData(data.getData());
                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };
        ApiRequest.getInstance().getService().actionList()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        getActionList();
    }
}
