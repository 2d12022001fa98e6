/*
 * Lists SysLevel tiers, each with an icon chosen by its position and an activity-value range built
 * from its own threshold and the next level's.
 */
package com.lorlarix.xiaomei.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.SysLevel;

import java.util.List;

public class VipLevelAdapter extends BaseQuickAdapter<SysLevel,BaseViewHolder>
{
    /**
     * The four icons are indexed by adapter position, so the data may hold at most four levels.
     */
    private int[] icons = new int[]{R.mipmap.ic_member,R.mipmap.ic_vip,R.mipmap.ic_zishen,R.mipmap.ic_hehuoren};
    public VipLevelAdapter( List datas)
    {
        super(R.layout.item_vip_level,datas);
    }
    @Override
    protected void convert(BaseViewHolder helper, SysLevel item)
    {
        helper.setText(R.id.tv_title,item.getName());
        helper.setImageResource(R.id.iv_icon,icons[helper.getAdapterPosition()]);
        // The last level has no upper bound and shows e.g. "500+". Every other level shows its own
        // hyz and the next level's, e.g. 0 and 100 give "0-100".
        if (helper.getAdapterPosition()==getData().size()-1)
        {

            helper.setText(R.id.tv_active_value,item.getHyz()+"+");
        }
        else
        {
            helper.setText(R.id.tv_active_value,item.getHyz()+"-"+getData().get(helper.getAdapterPosition()+1).getHyz());
        }
    }
}
