/*
 * Shows the weekday header row of the sign-in calendar, one cell per label, Sunday first. Each
 * cell inflates the same item_sign_date layout as a calendar day, and the item count is the length
 * of the label array, so the row always has seven cells.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlarix.xiaomei.R;

/**
 *  星期表头，从星期日开始，和 DateUtil.getFirstDayOfMonth() 一致
 */

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekHolder> {

    private Context mContext;
    /**
     * The adapter position indexes this array directly, so position 0 is Sunday and position 6 is
     * Saturday.
     */
    private String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public WeekHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sign_date, parent, false));
    }

    @Override
    public void onBindViewHolder(WeekHolder holder, int position) {
        holder.tv_week_item.setText(weeks[position]);
    }

    @Override
    public int getItemCount() {
        return weeks.length;
    }

    class WeekHolder extends RecyclerView.ViewHolder {

        private TextView tv_week_item;

        public WeekHolder(View itemView) {
            super(itemView);
            // Uses the date cell's text view id, because the header reuses the calendar item
            // layout.
            tv_week_item = itemView.findViewById(R.id.tv_date_item);
        }
    }
}
