/*
 * Shows the notice list, fetched once on open, with at most one row expanded at a time. A tap
 * toggles which row is open through the adapter's open index. If the row is unread, the tap also
 * asks the server to mark it read. The row's read flag changes locally only after the server
 * answers "200", and the list is then redrawn.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.MessageAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    @BindView(R.id.rv_message)
    RecyclerView messageRv;
    /**
     * Shared with the adapter; click positions index straight into this list, so rows and list
     * entries must stay aligned.
     */
    List<Message> messages = new ArrayList<>();
    MessageAdapter messageAdapter;

    @Override
    public void init() {
        setTitle("消息中心");
        initRv();
        getMessages();
    }

    private void initRv() {
        messageRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter(this, messages);
        messageRv.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An open index of -1 means no row is open. With row 3 open, tapping 3 closes it
                // and tapping 5 opens 5 instead.
                messageAdapter.setOpenIndex(position == messageAdapter.getOpenIndex() ? -1 : position);
                // A full redraw is needed because the row that was open before must collapse too.
                messageAdapter.notifyDataSetChanged();
                if (messages.get(position).getRead() == 0)
                    setRead(position);
            }
        });
    }

    private void getMessages() {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<List<Message>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<Message>> data) {
                // Appends to the current rows; the list is fetched only from init, so nothing is
                // cleared first.
                messageAdapter.addData(data.getData());
                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        ApiRequest.getInstance().getService().noticeList()
                .compose(ServiceRxSchedulers.<ResultData<List<Message>>>compose(context))
                .subscribe(subscriber);
    }

    private void setRead(final int position) {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                // Any other code leaves the flag at 0, so the next tap on that row sends the
                // request again.
                if (data.getCode().equals("200")) {
                    messages.get(position).setRead(1);
                    messageAdapter.notifyDataSetChanged();
                }
                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        ApiRequest.getInstance().getService().setNoticeReaded(messages.get(position).getId())
                .compose(ServiceRxSchedulers.<ResultData>compose(context))
                .subscribe(subscriber);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_message;
    }
}
