/*
 * Binds each Label to a tab cell with its title and an icon image loaded from the URL returned by
 * getIcon.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.Label;

import java.util.List;

public class LabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder>
{
    private Context context;

    public LabelAdapter(Context context, List datas)
    {
        super(R.layout.item_label, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item)
    {
        helper.setText(R.id.tab_tv, item.getTitle());
        // Using the application context ties Glide's request to the application's lifecycle, not
        // to the activity that owns the list.
        Glide.with(context.getApplicationContext()).load(item.getIcon()).into((ImageView) helper.getView(R.id.tab_iv));
    }
}
