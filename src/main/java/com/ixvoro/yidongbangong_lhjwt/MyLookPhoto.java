/*
 * Shows a swipeable full-screen gallery of images. The image URLs arrive as a JSON string array in
 * the "urllist" intent extra, and the gallery opens at the index given in "init". onCreate
 * inflates one page view per URL and hands them to the inner adapter. The adapter builds a fresh
 * zoomable PhotoView each time a page is instantiated, records it in Photoviewlist by position and
 * has ImageLoader fill it. Photoviewlist is shared: the adapter recycles a page's bitmap when the
 * page is destroyed, and onDestroy recycles whatever remains. Each page's save button calls
 * initDowPhoto, which reloads the image and writes it as a JPEG under CommonClass.getImageUrl().
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 展示大图Activity界面
 */
public class MyLookPhoto extends BaseActivity{
    private ViewPager viewPager;
    /**
     * Starts empty, so without a "urllist" extra the page loop runs zero times and the pager has
     * no pages.
     */
    private List<String> urllist =new ArrayList<>();
    private List<View> viewlist =new ArrayList<>();
    /**
     * Indexed by page position and sized to urllist once it is parsed; it stays null when
     * "urllist" is missing or empty.
     */
    private PhotoView[] Photoviewlist=null;
    private int pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mylookphoto);
        // "init" may arrive as an int or as a String. The int is read first with 0 as default,
        // then a non-empty String value overrides it, e.g. "3" gives pos 3; Integer.valueOf throws
        // NumberFormatException on non-numeric text.
        pos=getIntent().getIntExtra("init",0);
        //接收可以穿整数和字符串
        if(TextUtils.isEmpty(getIntent().getStringExtra("init"))){

        }else{
            pos=Integer.valueOf(getIntent().getStringExtra("init"));
        }

        String url=getIntent().getStringExtra("urllist");
        if(TextUtils.isEmpty(url)){

        }else {
            urllist= GsonUtil.GsonToList(url,String.class);
            // One slot per URL, so instantiateItem can store page i's view at index i.
            Photoviewlist=new PhotoView[urllist.size()];
        }

        viewPager=(ViewPager)findViewById(R.id.viewPager);
        for (int i=0;i<urllist.size();i++){
            // Each URL gets its own page view, which the adapter reuses and refills every time
            // that page is instantiated again.
            View view = LayoutInflater.from(this).inflate(R.layout.mylookphoto_item, null);
            viewlist.add(view);
        }
        // Keeps one page on each side of the current one alive; pages further away go through
        // destroyItem, which frees their bitmaps.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new MyViewPagerAdapter(viewlist));
        viewPager.setCurrentItem(pos);
    }

    /**
     * Adapter over the prebuilt page views; each page view is its own key, because
     * isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter{
        //界面列表
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是界面列表
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The slot was filled by instantiateItem for this position, so the leaving page's
            // bitmap can be recycled before its view is removed; only BitmapDrawable content is
            // freed.
            Drawable d=Photoviewlist[position].getDrawable();
            if(d!=null){
                if(d instanceof BitmapDrawable){
                    Bitmap bitmap=((BitmapDrawable)d).getBitmap();
                    if(bitmap!=null){
                        if(!bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                    }
                }
            }
            container.removeView(mListViews.get(position));//删除页卡
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {  //这个方法用来实例化页卡
            View view = mListViews.get(position);
            LinearLayout lin_tp=(LinearLayout)view.findViewById(R.id.lin_tp);
            // Needed because a page view is reused when it comes back into range; without
            // clearing, each return would stack another PhotoView.
            lin_tp.removeAllViews();
            PhotoView image = new PhotoView(MyLookPhoto.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
            lin_tp.addView(image);
            // Stored so destroyItem and onDestroy can later find this view and recycle its bitmap.
            Photoviewlist[position]=image;
            ImageLoader.getInstance().displayImage(urllist.get(position),image);
            TextView tv_sm=(TextView) view.findViewById(R.id.tv_sm);
            // The counter is 1-based, e.g. position 0 of 5 URLs shows "1/5".
            tv_sm.setText((position+1)+"/"+urllist.size());
            Button btn_bctp=(Button)view.findViewById(R.id.btn_bctp);
            btn_bctp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so each page's button saves the URL of its own page.
                    initDowPhoto(urllist.get(position));
                }
            });
            container.addView(mListViews.get(position));//添加页卡
            // Returns the page view itself as the key, matching isViewFromObject.
            return mListViews.get(position);
        }
        @Override
        public int getCount() {
            return  mListViews.size();//返回页卡的数量
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no URL list was given, so there is nothing to free.
        if (Photoviewlist == null) {
            return;
        }
        for (int i = 0; i < Photoviewlist.length; i++) {
            if(Photoviewlist[i]!=null){
                Drawable d=Photoviewlist[i].getDrawable();
                if(d!=null){
                    if(d instanceof BitmapDrawable){
                        Bitmap bitmap=((BitmapDrawable)d).getBitmap();
                        if(bitmap!=null){
                            if(!bitmap.isRecycled()){
                                bitmap.recycle();
                            }
                        }
                    }
                }
            }
            // Each slot is cleared, including empty ones, so the array holds no PhotoView after
            // the activity ends.
            Photoviewlist[i]=null;
        }
    }

    /**
     * Shows a toast, then loads the bitmap through ImageLoader with disk and memory caching; only
     * onLoadingComplete acts, while the start, failure and cancel callbacks do nothing.
     */
    private  void initDowPhoto(final String url) {
        ShowDialog.showToast(this,"开始保存图片!");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                //获取url字符串中最后一个“/”的位置
                int pos = url.lastIndexOf("/");
                //截取字符串中最后一个"/"后面的字符串
                String newstr1 = url.substring(pos + 1);
                //拼接部分
                String path= CommonClass.getImageUrl()+ File.separator+newstr1;
                // The file name is the text after the last "/", e.g. ".../img/a.png" gives
                // "a.png"; with no "/", lastIndexOf returns -1 and the whole URL becomes the name.
                File file = new File(path);
                try {
                    // An older file with the same name is deleted so the new save replaces it.
                    if(file.exists()){
                        file.delete();
                    }
                    BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(new File(path)));
                    try {
                        // Always written as JPEG at quality 100, whatever the source format, while
                        // the name keeps the URL's extension.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                    } finally {
                        // The finally block closes the stream even if compress or flush throws;
                        // the outer catch then shows the failure toast.
                        outStream.close();
                    }
                    ShowDialog.showToast(MyLookPhoto.this,"图片已保存到" +path);
                } catch (Exception e) {
                    ShowDialog.showToast(MyLookPhoto.this,"图片保存失败!");
                }
                //通知媒体库扫描新保存的图片
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
                bitmap.recycle();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
