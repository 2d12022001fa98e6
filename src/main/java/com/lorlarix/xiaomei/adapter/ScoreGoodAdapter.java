/*
 * Lists ScoreGood items that can be exchanged for points, each with an image, a title, a price in
 * points and an exchange button.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.ScoreGood;

import java.util.List;

public class ScoreGoodAdapter extends BaseQuickAdapter<ScoreGood,BaseViewHolder>
{
    private Context context;

    public ScoreGoodAdapter(Context context,List datas)
    {
        super(R.layout.item_score_good,datas);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, ScoreGood item)
    {
        Glide.with(context.getApplicationContext()).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name,item.getTitle());
        helper.setText(R.id.tv_score,item.getPrice());
        // Registers tv_exchange with BaseQuickAdapter's child-click mechanism, so taps reach the
        // listener set with setOnItemChildClickListener rather than the row's click listener.
        helper.addOnClickListener(R.id.tv_exchange);
    }
}
