/*
 * Shows StrategyShare posts with a title, an introduction, a date to day precision and a picture,
 * and lets the user copy the introduction text. tv_copy and iv_share are registered for the
 * adapter's child-click callbacks. tv_copy then gets its own listener, which copies the
 * introduction to the clipboard and confirms with a toast.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.StrategyShare;
import com.lorlarix.xiaomei.utils.DateUtil;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.views.activity.BaseActivity;

import java.util.List;

public class StrategyShareAdapter extends BaseQuickAdapter<StrategyShare, BaseViewHolder>
{
    private Context context;

    public StrategyShareAdapter(Context context, List datas)
    {
        super(R.layout.item_strategy_share, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StrategyShare item)
    {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_introduce, item.getIntroduce());
        helper.setText(R.id.tv_time, DateUtil.stampToDate(item.getCreatetime(), "yyyy-MM-dd"));
        Glide.with(context).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_share));

        helper.addOnClickListener(R.id.tv_copy);
        helper.addOnClickListener(R.id.iv_share);
        // The Context given to the constructor must be a BaseActivity, because the click handler
        // casts it to call showToast.
        helper.setOnClickListener(R.id.tv_copy, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                StringUtils.CopyToClipboard(context, item.getIntroduce());
                ((BaseActivity) context).showToast("复制成功！");
            }
        });
    }
}
