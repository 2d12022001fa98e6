/*
 * Lists common questions with at most one selected row, which the adapter tracks as an index where
 * -1 means none. getQuestions shows a loading state, fetches a page of questions and puts that
 * page's list into the adapter. Both success and error call complete to end the loading state.
 * onRefresh reruns the same fetch.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.QuestionAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.PageData;
import com.lorlarix.xiaomei.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class QuestionActivity extends BaseActivity {

    List<Question> questions = new ArrayList<>();
    @BindView(R.id.rv_question)
    RecyclerView questionRv;
    QuestionAdapter questionAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_question;
    }

    @Override
    public void init() {
        setTitle("常见问题");
        initRv();
        getQuestions();
    }

    private void initRv() {
        questionRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        questionAdapter = new QuestionAdapter(this, questions);
        questionRv.setAdapter(questionAdapter);

        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the selection. If index 2 is selected, tapping row 2 sets -1 and tapping
                // row 4 sets 4.
                questionAdapter.setOpenIndex(position == questionAdapter.getOpenIndex() ? -1 : position);
                // The whole list is redrawn, so both the previously selected row and the newly
                // selected row update.
                questionAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getQuestions() {
        loading();
        ServiceSubscriber<ResultData<PageData<Question>>> subscriber = new ServiceSubscriber<ResultData<PageData<Question>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<PageData<Question>> data) {
                // Only the page's list is used, and setNewData replaces the old list, so a refresh
                // never duplicates rows.
                questionAdapter.setNewData(data.getData().getList());
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // complete also runs on failure, so the loading state never stays on.
                complete();
            }
        };
        ApiRequest.getInstance().getService().getQuestions()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        getQuestions();
    }
}
