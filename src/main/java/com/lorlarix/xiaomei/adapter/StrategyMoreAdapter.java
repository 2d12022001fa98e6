/*
 * Binds StrategyShare entries to compact cells that show only the title and the picture.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.StrategyShare;

import java.util.List;

public class StrategyMoreAdapter extends BaseQuickAdapter<StrategyShare, BaseViewHolder>
{

    private Context context;

    public StrategyMoreAdapter(Context context, List datas)
    {
        super(R.layout.item_more, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StrategyShare item)
    {
        helper.setText(R.id.tv_more, item.getTitle());
        // Glide is tied to the Context passed in here, so loads follow that Context's lifecycle
        // rather than the application's.
        Glide.with(context).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_more));
    }
}
