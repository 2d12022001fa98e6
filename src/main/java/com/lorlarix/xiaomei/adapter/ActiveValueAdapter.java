/*
 * Binds ActiveValue records into item_record rows, showing a formatted timestamp, a title, a label
 * and a signed number. The type passed to the constructor picks which of score, hyz or amount is
 * shown.
 */
package com.lorlarix.xiaomei.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.ActiveValue;
import com.lorlarix.xiaomei.utils.DateUtil;

import java.util.List;

public class ActiveValueAdapter extends BaseQuickAdapter<ActiveValue, BaseViewHolder> {
    /**
     * 1 shows score, 2 shows hyz, and 3 shows typetext and amount. Any other value takes the hyz
     * branch with an empty label.
     */
    private int type;

    public ActiveValueAdapter(List<ActiveValue> data, int type) {
        super(R.layout.item_record, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActiveValue item) {
        helper.setText(R.id.tv_date, DateUtil.stampToDate(item.getCreatetime(), "yyyy-MM-dd HH:mm"));

        String sign = "+";

        // The "+" is dropped only for negatives, because the number prints its own minus sign:
        // score 5 shows "+5" and score -5 shows "-5".
        if (type == 1 && item.getScore() < 0 || type == 2 && item.getHyz() < 0) {
            sign = "";
        }
        helper.setText(R.id.tv_label, type == 1 ? "积分" : type == 2 ? "活跃值" : "");
        if (type == 3) {
            helper.setText(R.id.tv_title, item.getTypetext());
            helper.setText(R.id.tv_active_value, item.getAmount() < 0 ? item.getAmount() + "" : "+" +
                    item.getAmount());
        } else {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_active_value, sign + (type == 1 ? item.getScore() : item.getHyz()));
        }


    }
}
