/*
 * Binds EarnData rows into item_earn, striping backgrounds by position and showing the tm,
 * ordercount, gmv and comfee values as given.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.EarnData;

import java.util.List;

public class EarnAdapter extends BaseQuickAdapter<EarnData, BaseViewHolder> {

    private Context context;

    public EarnAdapter(Context context, List<EarnData> data) {
        super(R.layout.item_earn, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EarnData item) {
        // Odd positions (1, 3, ...) get the gray background and even positions get white, so the
        // first row is white. Both branches set a color so that recycled rows are reset.
        if (helper.getAdapterPosition() % 2 == 1) {
            helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
        } else {
            helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.tv_time, item.getTm());
        helper.setText(R.id.tv_order_count, item.getOrdercount());
        helper.setText(R.id.tv_order_amount, item.getGmv());
        helper.setText(R.id.tv_commfee, item.getComfee());
    }
}
