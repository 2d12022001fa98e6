/*
 * Shows Message rows as collapsible cards, always binding the title, content, formatted date and
 * read badge. At most one row is expanded: the one whose adapter position equals openIndex, which
 * starts at -1 so no row is open. Callers change openIndex through the setter, and a row reflects
 * it only when it is bound again.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.Message;
import com.lorlarix.xiaomei.utils.DateUtil;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<Message,BaseViewHolder>
{
    private Context context;

    //打开位置的下标
    private int openIndex = -1;

    public MessageAdapter(Context context,List datas)
    {
        super(R.layout.item_message,datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item)
    {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getContent());
        // createtime is formatted as a timestamp to minute precision with the pattern "yyyy-MM-dd
        // HH:mm".
        helper.setText(R.id.tv_date, DateUtil.stampToDate(item.getCreatetime(),"yyyy-MM-dd HH:mm"));
        // A read value of 0 means unread, shown with a red badge. Any other value counts as read,
        // shown with a gray badge.
        helper.setText(R.id.tv_read_state,item.getRead()==0?"未读":"已读");
        helper.getView(R.id.tv_read_state).setBackground(item.getRead()==0?context.getDrawable(R.drawable.round_rect_red_solid_full):context.getDrawable(R.drawable.round_rect_gray_solid_full));
        //判断是否打开
        if (openIndex == helper.getAdapterPosition())
        {
            // The expanded row hides the drop-down arrow. Every other row shows the arrow and sets
            // rl_content to GONE so it takes no space.
            helper.setVisible(R.id.iv_xiala,false);
            helper.getView(R.id.rl_content).setVisibility(View.VISIBLE);
        }
        else
        {
            helper.setVisible(R.id.iv_xiala,true);
            helper.getView(R.id.rl_content).setVisibility(View.GONE);
        }


    }

    public int getOpenIndex()
    {
        return openIndex;
    }

    /**
     * Only stores the index; rows pick up the change the next time they are bound.
     */
    public void setOpenIndex(int openIndex)
    {
        this.openIndex = openIndex;
    }
}
