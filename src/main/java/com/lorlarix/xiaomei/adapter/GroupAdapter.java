/*
 * Lists Group records as numbered rows, each titled with a fixed prefix plus the group id and
 * marked with a status icon picked from the group's numeric status. The Context passed in is used
 * only to load those drawables.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.Group;

import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<Group, BaseViewHolder>
{
    private Context context;

    public GroupAdapter(Context context, List datas)
    {
        super(R.layout.item_group, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Group item)
    {
        // Adapter positions start at 0, so the first row reads "1." and the tenth reads "10.".
        helper.setText(R.id.tv_index, helper.getAdapterPosition() + 1 + ".");
        helper.setText(R.id.tv_title, "京小美京东内购" + item.getId());
        // Statuses 0 to 3 each map to one icon. Any other value matches no case and leaves the
        // image view as it was.
        switch (item.getStatus())
        {
            case 0://待提交
                helper.setImageDrawable(R.id.iv_status, context.getDrawable(R.mipmap.ic_group_daitijiao));
                break;
            case 1://审核中
                helper.setImageDrawable(R.id.iv_status, context.getDrawable(R.mipmap.ic_group_shenhezhong));
                break;
            case 2://审核失败
                helper.setImageDrawable(R.id.iv_status, context.getDrawable(R.mipmap.ic_group_shenheshibai));
                break;
            case 3://审核成功
                helper.setImageDrawable(R.id.iv_status, context.getDrawable(R.mipmap.ic_group_shenhechenggong));
                break;
        }
    }
}
