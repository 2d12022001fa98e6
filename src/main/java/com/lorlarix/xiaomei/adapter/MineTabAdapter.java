/*
 * Binds MineTab entries to menu cells with a title and an optional local icon resource.
 */
package com.lorlarix.xiaomei.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.MineTab;

import java.util.List;

public class MineTabAdapter extends BaseQuickAdapter<MineTab, BaseViewHolder>
{

    public MineTabAdapter(List datas)
    {
        super(R.layout.mine_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineTab item)
    {
        helper.setText(R.id.tab_tv, item.getTitle());
        // An icon id of 0 or below means no icon, and the image view is then left untouched.
        if (item.getIcon()>0)
        {
            helper.setImageResource(R.id.tab_iv, item.getIcon());
        }
    }
}
