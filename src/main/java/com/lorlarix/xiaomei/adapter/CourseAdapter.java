/*
 * Binds Course items into item_course rows, numbering each title from 1 by adapter position and
 * showing the unread marker only when readState is 0.
 */
package com.lorlarix.xiaomei.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.Course;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

    public CourseAdapter( List<Course> data) {
        super(R.layout.item_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Course item) {
        // Position 0 renders as "1." followed by the title.
        helper.setText(R.id.tv_share, (helper.getAdapterPosition() + 1) + "." + item.getTitle());

        helper.setVisible(R.id.tv_read_state, item.getReadState() == 0);
    }
}
