/*
 * Binds Action rows for one of two listings chosen at construction. Type 0 shows the activity
 * value (hyz) labelled 活跃值, and any other type shows the score labelled 积分. Each item can also
 * show a memo line and a tv_build button, and the button opens MyGroupActivity through the
 * adapter's own mContext.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.Action;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.views.activity.MyGroupActivity;

import java.util.List;

public class VipActiveAdapter extends BaseQuickAdapter<Action,BaseViewHolder>
{
    private int type;
    public VipActiveAdapter(List datas,int type)
    {
        super(R.layout.item_action,datas);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Action item)
    {
        helper.setText(R.id.tv_title,item.getTitle());
        // For example, type 0 with hyz 5 shows "+5", and type 1 with score 10 shows "+10".
        helper.setText(R.id.tv_active_value,"+"+(type==0?item.getHyz():item.getScore()));
        helper.setText(R.id.tv_label,type==0?"活跃值":"积分");
        // Rows are recycled, so tv_tips is hidden explicitly whenever the memo is empty.
        if (StringUtils.isNotEmpty(item.getMemo()))
        {
            helper.setText(R.id.tv_tips,item.getMemo());
            helper.getView(R.id.tv_tips).setVisibility(View.VISIBLE);
        }
        else
        {
            helper.getView(R.id.tv_tips).setVisibility(View.GONE);
        }
        // The button is shown only when code is non-empty and starts with "build".
        if (StringUtils.isNotEmpty(item.getCode())&&item.getCode().startsWith("build"))
        {
            helper.getView(R.id.tv_build).setVisibility(View.VISIBLE);
        }
        else
        {
            helper.getView(R.id.tv_build).setVisibility(View.GONE);
        }

        // The listener is attached on every bind whether the button is visible or not, but it can
        // only be tapped when the button is shown.
        helper.getView(R.id.tv_build).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(mContext, MyGroupActivity.class);
                mContext.startActivity(intent);

            }
        });

    }
}
