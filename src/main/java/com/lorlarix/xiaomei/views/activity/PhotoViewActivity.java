/*
 * Shows a swipeable gallery of image URLs, passed as a JSON array in the "imgs" extra, and lets
 * the user save one of them. Each page is a zoomable PhotoView loaded with Glide, and a long press
 * stores that page's URL in img and shows the download panel. Tapping download hides the panel
 * and, on Android 6.0 and later, first checks write-storage permission. saveImage then fetches the
 * bitmap, writes it under the app directory, registers it with MediaStore and asks for a media
 * scan. Cancel only hides the panel.
 */
package com.lorlarix.xiaomei.views.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    /**
     * URL of the last long-pressed image; saveImage reads it, so it names the image the panel was
     * opened for.
     */
    private String img;
    private PagerAdapter pagerAdapter;
    /**
     * Holds the pages currently attached to the pager; destroyItem removes each page it detaches.
     */
    private ArrayList<ImageView> mList;
    private List<String> imgs = new ArrayList<>();

    @BindView(R.id.vp)
    ViewPager viewPager;
    @BindView(R.id.ll_download)
    View downloadV;

    @Override
    public int getContentViewId() {
        return R.layout.activity_photoview;
    }

    @Override
    public void init() {
        // The extra must be a JSON array of strings; for example ["a.jpg","b.jpg"] gives two
        // pages.
        imgs = JSON.parseArray(getIntent().getStringExtra("imgs"),String.class);
        initVp();
        showToast("长按图片保存");
    }

    private void initVp() {
        mList = new ArrayList<ImageView>();
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                PhotoView imageView=new PhotoView(PhotoViewActivity.this);
                // Loading with the application context ties the request to the app rather than to
                // this activity.
                Glide.with(getApplicationContext()).load(imgs.get(position)).into(imageView);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        img = imgs.get(position);
                        downloadV.setVisibility(View.VISIBLE);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                container.addView(imageView);
                //添加到集合进行缓存
                mList.add(imageView);

                return imageView;
            }

            //滑动到下一个或上一个达到缓存个数，则销毁
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                mList.remove(object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {

                // instantiateItem returns the view itself as the page key, so the check is
                // identity.
                return view==object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void checkPermission(){
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The explanation toast shows only when the system reports that a rationale is due;
            // the permission is requested either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this,
                        "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT)
                        .show();
            }
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            saveImage();
        }
    }

    private void saveImage(){
        Glide.with(context.getApplicationContext()).load(img).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is written under the app directory's /files/Pictures/ folder, and the
                // returned path is passed on to galleryAddPic.
                String path = FileUtil.saveBitmap(resource, FileUtil.getAppDir(PhotoViewActivity.this)+"/files/Pictures/");
                galleryAddPic(path);
                showToast("保存成功！");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty result array or a denial saves nothing and shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                break;
        }

    }

    private void galleryAddPic(String path) {
        File f = new File(path);
        // A failed MediaStore insert is only logged, so the scan broadcast is still sent.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),f.getAbsolutePath(), f.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    @OnClick(R.id.tv_download)
    public void download(){
        downloadV.setVisibility(View.GONE);
        // Below Android 6.0 the permission is granted at install time, so saving starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }else{
            saveImage();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void cancel(){
        downloadV.setVisibility(View.GONE);
    }
}
