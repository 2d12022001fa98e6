/*
 * Binds WithdrawRecord rows showing the trade id under a label, the payment time to the minute,
 * the status text and the amount prefixed with "+".
 */
package com.lorlarix.xiaomei.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.WithdrawRecord;
import com.lorlarix.xiaomei.utils.DateUtil;

import java.util.List;

public class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawRecord,BaseViewHolder>
{

    public WithdrawRecordAdapter(List datas)
    {
        super(R.layout.item_withdraw_record,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawRecord item)
    {
        // The "\n" puts the trade id on its own line under the label.
        helper.setText(R.id.tv_title,"订单编号:\n"+item.getTradeid());
        helper.setText(R.id.tv_date, DateUtil.stampToDate(item.getPaytime(),"yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_status,item.getStatustext());
        helper.setText(R.id.tv_active_value,"+"+item.getAmount());
    }
}
