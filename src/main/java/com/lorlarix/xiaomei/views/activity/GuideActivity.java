/*
 * Shows a three-page onboarding pager with one full-page ImageView per background resource.
 * Selecting a page updates the dot indicators and shows the start button only on the last page.
 * Either the start button or the skip button records the user as initialised through SPUtils,
 * opens MainActivity and closes the guide.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.SPUtils;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.tv_start)
    TextView startTv;
    /**
     * The bgs and dots arrays run in parallel. resetDot indexes dots by pager position, so both
     * must keep the same length.
     */
    int[] bgs = new int[]{R.mipmap.bg_guide_one, R.mipmap.bg_guide_two, R.mipmap.bg_guide_three};

    int[] dots = new int[]{R.id.iv_dot1, R.id.iv_dot2, R.id.iv_dot3};

    @Override
    public void init() {
        AdvertiseViewpagerAdapter adapter = new AdvertiseViewpagerAdapter(bgs);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetDot(int position) {
        // Turns every dot off before turning the selected one on, so exactly one dot is lit.
        // Activity.getDrawable(int) needs API 21 or later.
        for (int d : dots) {
            ((ImageView) findViewById(d)).setImageDrawable(getDrawable(R.drawable.guide_dot_off));
        }
        ((ImageView) findViewById(dots[position])).setImageDrawable(getDrawable(R.drawable.guide_dot_on));
        // With three backgrounds the button appears only at position 2.
        if (position == bgs.length - 1) {
            startTv.setVisibility(View.VISIBLE);
        } else {
            startTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_guide;
    }


    private class AdvertiseViewpagerAdapter extends PagerAdapter {

        int[] mImage;

        public AdvertiseViewpagerAdapter(int[] mImage) {
            this.mImage = mImage;
        }

        @Override
        public int getCount() {
            return mImage.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is built for each instantiation, and destroyItem removes it again.
            ImageView img = new ImageView(container.getContext());
            img.setImageResource(mImage[position]);
            container.addView(img);
            return img;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @OnClick({R.id.tv_start, R.id.tv_jump})
    public void start() {
        SPUtils.setUserInit(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack.
        finish();
    }

}
