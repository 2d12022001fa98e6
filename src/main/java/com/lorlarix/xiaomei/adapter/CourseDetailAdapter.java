/*
 * Renders each CourseItem as one of three views in item_course_detail: type 1 as text, type 2 as
 * an image loaded by Glide from src, and type 3 as a video played from src. convert first sets
 * visibility through setVisible and then fills only the view that matches the type. Any other type
 * leaves all three views hidden.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.CourseItem;

import java.util.List;

public class CourseDetailAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {

    private Context context;

    public CourseDetailAdapter(Context context, List<CourseItem> data) {
        super(R.layout.item_course_detail, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseItem item) {
        TextView tvContent = helper.getView(R.id.tv_content);
        ImageView imageView = helper.getView(R.id.iv_pic);
        VideoView videoView = helper.getView(R.id.vv);
        setVisible(item.getType(), tvContent, imageView, videoView);

        if (item.getType() == 1) {
            tvContent.setText(item.getContent());
        } else if (item.getType() == 2) {
            // The application context is handed to Glide, so the load is tied to the application's
            // lifetime rather than to the context held here.
            Glide.with(context.getApplicationContext()).load(item.getSrc()).into(imageView);
        } else if (item.getType() == 3) {
            //src 就是需要播放的视频地址
            Uri uri = Uri.parse(item.getSrc());
            videoView.setMediaController(new MediaController(context));
            videoView.setZOrderOnTop(true);   //解决SurfaceView 无法显示在顶部的问题
            videoView.setVideoURI(uri);
            // Playback starts as soon as the row is bound, so each type 3 row begins its video
            // when it is shown.
            videoView.start();
        }

    }

    /**
     * Runs before filling because recycled rows may still carry the visibility of an earlier item
     * of another type.
     */
    private void setVisible(int type, TextView tvContent, ImageView ivPic, VideoView vv) {
        tvContent.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        ivPic.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        vv.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
    }
}
