/*
 * A clickable label with an arrow icon that toggles a sort direction and reports it to a listener.
 * init inflates the layout and reads the title and sort-field attributes. A click goes to
 * descending from the default or ascending state, and to ascending from descending. setStatus
 * changes the icon and text colour, and notifies the listener with the field and "desc" or "asc"
 * for those two states only.
 */
package com.lorlarix.xiaomei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.StringUtils;

/**
 * 排序按钮
 */
public class SortButton extends RelativeLayout implements View.OnClickListener {

    TextView sortTv;

    ImageView sortIv;

    /**
     * These are the only values setStatus reacts to; any other value is stored but changes nothing
     * on screen.
     */
    public static final int SORTDEFAULT = 1;
    public static final int SORTDESC = 2;
    public static final int SORTASC = 3;
    private int status = SORTDEFAULT;

    private SortListener sortListener;

    /**
     * This is the field key passed to the listener; init overwrites it with the attribute value,
     * which is null when the attribute is absent.
     */
    private String sort="";

    public SortButton(Context context) {
        super(context);
        init(context, null);
    }

    public SortButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SortButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        inflate(context, R.layout.widget_sort_button, this);
        sortTv = findViewById(R.id.tv_sort_name);
        sortIv = findViewById(R.id.iv_sort_icon);
        // The whole view, not just the icon or text, receives the click.
        this.setOnClickListener(this);

        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.SortButton);
        // index 1: title text, index 0: sort field
        String title = array.getString(R.styleable.SortButton_sortTitle);
        sort = array.getString(R.styleable.SortButton_sort);
        array.recycle();
        // If the title attribute is missing or empty, the text from the layout is kept.
        if (StringUtils.isNotEmpty(title)) {
            sortTv.setText(title);
        }
    }

    /**
     * This is also callable from code: SORTDEFAULT restores the neutral look silently, while the
     * other two states notify the listener just as a click would.
     */
    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            case SORTDEFAULT:
                sortIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_sort_default));
                sortTv.setTextColor(getResources().getColor(R.color.black_text));
                break;
            case SORTDESC:
                sortIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_sort_desc));
                sortTv.setTextColor(getResources().getColor(R.color.red_text));
                if (sortListener != null) {
                    sortListener.onSort(this, sort, "desc");
                }
                break;
            case SORTASC:
                sortIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_sort_asc));
                sortTv.setTextColor(getResources().getColor(R.color.red_text));
                if (sortListener != null) {
                    sortListener.onSort(this, sort, "asc");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Starting from default, clicks go desc, asc, desc, and so on; default is never reached
        // again by clicking.
        if (status == SORTDEFAULT || status == SORTASC) {
            setStatus(SORTDESC);
        } else {
            setStatus(SORTASC);
        }
    }

    public interface SortListener {
        /**
         * order is "desc" or "asc".
         */
        void onSort(SortButton sortButton, String sort, String order);
    }

    /**
     * If this is null or never set, states still change but no one is notified.
     */
    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

}
