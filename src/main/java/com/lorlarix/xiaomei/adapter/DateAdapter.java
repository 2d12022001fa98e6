/*
 * RecyclerView adapter that shows SignDateModel entries as item_sign_date cells styled by status.
 * setData replaces the list and redraws every row. Each bind hides cells with status -1, shows
 * status 1 on a red filled background with white text, and shows the others on white with gray
 * text.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.SignDateModel;

import java.util.ArrayList;
import java.util.List;

/**
 *  日期适配器
 */

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private List<SignDateModel> mModels = new ArrayList<>();

    public DateAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据源 更新数据集
     * @param dates
     */
    public void setData(List<SignDateModel> dates){
        // The caller's list is stored by reference, so later changes the caller makes to it appear
        // on the next redraw.
        this.mModels = dates;

        notifyDataSetChanged();
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sign_date, parent, false));
    }

    @Override
    public void onBindViewHolder(DateHolder holder, int position) {
        SignDateModel model = mModels.get(position);
        // Visibility, background and text color are set on every bind because holders are recycled
        // and would otherwise keep a previous date's look.
        if (model.getStatus() == -1){
            holder.tv_date_item.setVisibility(View.GONE);
        }else {
            holder.tv_date_item.setVisibility(View.VISIBLE);
        }
        if (model.getStatus() == 1){
            holder.tv_date_item.setBackground(mContext.getResources().getDrawable(R.drawable.round_rect_red_solid_full));
            holder.tv_date_item.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.tv_date_item.setBackground(mContext.getResources().getDrawable(R.color.white));
            holder.tv_date_item.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }
        holder.tv_date_item.setText(mModels.get(position).getContent());

    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    class DateHolder extends RecyclerView.ViewHolder {

        private TextView tv_date_item;

        public DateHolder(View itemView) {
            super(itemView);
            tv_date_item = itemView.findViewById(R.id.tv_date_item);
        }
    }
}
