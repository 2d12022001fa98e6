/*
 * Shows FAQ-style Question rows, each loading its HTML detail into an embedded WebView that is
 * visible only for the row at openIndex. openIndex starts at -1, so every row begins collapsed.
 * The setter only stores the index, and rows change when they are next bound.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.Question;

import java.util.List;

public class QuestionAdapter extends BaseQuickAdapter<Question, BaseViewHolder>
{
    private Context context;

    //打开位置的下标
    private int openIndex = -1;

    public QuestionAdapter(Context context, List datas)
    {
        super(R.layout.item_question, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Question item)
    {
        // The title must contain "、": the part before it becomes the index and the part after the
        // first separator the title, e.g. "3、abc" gives "3" and "abc". Without a separator,
        // titleStrs[1] throws.
        String[] titleStrs = item.getTitle().split("、");
        helper.setText(R.id.tv_index, titleStrs[0]);
        helper.setText(R.id.tv_title, titleStrs[1]);

        WebView wv = helper.getView(R.id.wb);
        // The detail is loaded on every bind, even for collapsed rows, with no base URL.
        wv.loadDataWithBaseURL(null, item.getDetail(), "text/html", "UTF-8", null);

        //判断是否打开
        if (openIndex == helper.getAdapterPosition())
        {
            // The open row swaps the arrow to the up-pointing icon, and collapsed rows get the
            // down-pointing one back.
            wv.setVisibility(View.VISIBLE);
            helper.setImageDrawable(R.id.iv_xiala, context.getDrawable(R.mipmap.ic_shangla));
        } else
        {
            wv.setVisibility(View.GONE);
            helper.setImageDrawable(R.id.iv_xiala, context.getDrawable(R.mipmap.ic_xiala));
        }

    }

    public void setOpenIndex(int openIndex)
    {
        this.openIndex = openIndex;
    }

    public int getOpenIndex()
    {
        return openIndex;
    }
}
