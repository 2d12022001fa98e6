/*
 * Shows the user's groups in a vertical list and lets them create a group. init sets the title,
 * builds the list and adapter, then fetches groupList; each reply replaces the adapter's data.
 * Tapping a group with status 0, 1 or 2 opens GroupAuditActivity for a result, and a result of 200
 * on request 101 reloads the list, as onRefresh does. Creating a group calls createGroup and opens
 * GroupAuditActivity with the new group's id.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.GroupAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.Group;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity{
    @BindView(R.id.rv_group)
    RecyclerView groupRv;

    GroupAdapter groupAdapter;
    /**
     * Empty backing list the adapter starts on, until setNewData swaps in the first reply.
     */
    List<Group> groupList = new ArrayList<>();
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_group;
    }

    @Override
    public void init() {
        setTitle("我的群组");
        initRv();
        getGroup();
    }

    private void getGroup() {
        loading();
        // Success and error both end with complete(), matching the loading() above; an error keeps
        // the rows already shown.
        ServiceSubscriber<ResultData<List<Group>>> subscriber = new ServiceSubscriber<ResultData<List<Group>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<Group>> data) {
                groupAdapter.setNewData(data.getData());
                complete();

            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };
        ApiRequest.getInstance().getService().groupList()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void initRv() {
        groupRv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        groupAdapter = new GroupAdapter(this,groupList);
        groupRv.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupAdapter adapter1 = (GroupAdapter) adapter;
                // Only statuses 0, 1 and 2 open the audit screen, and a tap on any other status
                // does nothing. The id is sent as a string, so 42 becomes "42", while status is
                // sent as an int.
                if(adapter1.getItem(position).getStatus()==0
                        ||adapter1.getItem(position).getStatus()==1
                        ||adapter1.getItem(position).getStatus()==2){
                    Intent intent = new Intent(MyGroupActivity.this,GroupAuditActivity.class);
                    intent.putExtra("id",""+adapter1.getItem(position).getId());
                    intent.putExtra("status",adapter1.getItem(position).getStatus());
                    startActivityForResult(intent,101);
                }
            }
        });
    }

    @OnClick(R.id.tv_create)
    public void createGroup(){
        loading();
        ServiceSubscriber<ResultData> subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                // The code is compared as the string "200"; any other code shows the reply's
                // message and stays on this screen.
                if(!data.getCode().equals("200")){
                    showToast(data.getMsg());
                    complete();
                }else{
                    // The reply's data is turned into text and parsed as a Group to read its id.
                    // This screen is started without a result, so coming back from it does not
                    // reload the list.
                    Group group = new Gson().fromJson(data.getData().toString(),Group.class);
                    Intent intent = new Intent(MyGroupActivity.this,GroupAuditActivity.class);
                    intent.putExtra("id",""+group.getId());
                    startActivity(intent);
                    complete();
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                complete();
            }
        };
        ApiRequest.getInstance().getService().createGroup()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        getGroup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both request code 101 from an item tap and result code 200; any other result
        // leaves the list as it is.
        if(requestCode==101&&resultCode==200){
            getGroup();
        }
    }
}
