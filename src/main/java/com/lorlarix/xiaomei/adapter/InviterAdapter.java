/*
 * Shows each invited UserInfo as a row with an avatar loaded by Glide and a nickname.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.UserInfo;

import java.util.List;

public class InviterAdapter extends BaseQuickAdapter<UserInfo,BaseViewHolder>
{
    private Context context;

    public InviterAdapter(Context context,List datas)
    {
        super(R.layout.item_inviter,datas);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, UserInfo item)
    {
        // Glide is bound to the application context, so the load follows the app's lifecycle
        // rather than the lifecycle of the screen showing the list.
        Glide.with(context.getApplicationContext()).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name,item.getNickname());
    }
}
