/*
 * Lets the banner widget show each slide by handing its path to Glide, which loads it into the
 * given view.
 */
package com.lorlarix.xiaomei.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner pictures (URLs) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Using the application context ties the load to the app's lifetime rather than to the
        // hosting screen.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}
