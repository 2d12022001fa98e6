/*
 * Pages a ViewPager through VIP tiers, one page per title, each inflated from page_vip_right with
 * a large tier icon and its title. Each page view is its own key: instantiateItem adds the view
 * and returns it, isViewFromObject compares by identity, and destroyItem removes the same view.
 */
package com.lorlarix.xiaomei.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlarix.xiaomei.R;

public class VipRightPageAdapter extends PagerAdapter
{
    /**
     * Indexed by page position, so titles must have at most four entries.
     */
    private int[] icons = new int[]{R.mipmap.ic_member_big,R.mipmap.ic_vip_big,R.mipmap.ic_zishen_big,R.mipmap.ic_hehuoren_big};
    private String[] titles;
    private LayoutInflater inflater;
    private Context context;
    public VipRightPageAdapter(Context context,String[] titles)
    {
        // The constructor casts the Context to Activity, so it must be an Activity.
        this.inflater = ((Activity)context).getLayoutInflater();
        this.titles=titles;
        this.context=context;
    }
    @Override
    public int getCount()
    {
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View rightView = inflater.inflate(R.layout.page_vip_right, null);
        ((ImageView)rightView.findViewById(R.id.iv_logo)).setImageDrawable(context.getDrawable(icons[position]));
        ((TextView)rightView.findViewById(R.id.tv_title)).setText(titles[position]);
        container.addView(rightView);
        return rightView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
    {
        return view==o;
    }
}
