/*
 * Builds a self-turning news banner. The constructor creates the pager and bottom bar; initUI
 * fills imageViews, dotViews and newsList, one entry per news, and sets SlideAdapter over
 * imageViews. showPage, called from the page listener and once from initUI, reads newsList and
 * dotViews by the same index. slideTask and startSlide share one Handler: each run moves one page
 * and posts itself again. Every start first removes pending runs, so attaching, detaching and
 * refilling never leave two timers running.
 */
package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.Xwzx_xqActivity;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5004;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播新闻：a ViewPager of news images that turns every few seconds, with the current title and
 * a dot per news at the bottom. Tapping an image opens the news like a row of the list does.
 */
public class SlideShowViewtext extends FrameLayout {
    /**
     * 自动轮播的时间间隔（毫秒）
     */
    private static final int TIME_INTERVAL = 4000;
    /**
     * Replaced in initUI; the tap handler starts activities with the latest value.
     */
    private Context context;
    private ViewPager viewPager;
    private TextView tv_title;
    private LinearLayout lin_dot;
    private List<Message_5004.News> newsList = new ArrayList<>();
    /**
     * Built once per initUI and reused by the adapter, so a page shows the same ImageView object
     * each time.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<View> dotViews = new ArrayList<>();
    private Handler handler = new Handler();
    private Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page back to 0; e.g. with 3 news, page 2 goes to (2+1)%3 = 0.
            // The task is only posted when there are at least two pages, so the modulo never
            // divides by zero.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            // Reposting from inside run keeps the cycle going until removeCallbacks stops it.
            handler.postDelayed(this, TIME_INTERVAL);
        }
    };

    public SlideShowViewtext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Bottom bar: title on the left, dots on the right, over a translucent black band.
        LinearLayout lin_bottom = new LinearLayout(context);
        lin_bottom.setOrientation(LinearLayout.HORIZONTAL);
        lin_bottom.setGravity(Gravity.CENTER_VERTICAL);
        lin_bottom.setBackgroundColor(Color.parseColor("#66000000"));
        lin_bottom.setPadding(dp(10), dp(5), dp(10), dp(5));
        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_title.setSingleLine(true);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        lin_bottom.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        lin_dot = new LinearLayout(context);
        lin_dot.setOrientation(LinearLayout.HORIZONTAL);
        lin_bottom.addView(lin_dot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gravity.BOTTOM in the FrameLayout params lays the bar over the lower edge of the pager.
        addView(lin_bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * 填充轮播内容并开始轮播
     * @param context 上下文，点击时用它打开详情
     * @param news 轮播新闻
     */
    public void initUI(Context context, List<Message_5004.News> news) {
        this.context = context;
        newsList = news;
        // Emptying the views and dots before refilling keeps them index-aligned with the new
        // newsList.
        imageViews.clear();
        dotViews.clear();
        lin_dot.removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            // Final so the click listener below captures this news.
            final Message_5004.News item = newsList.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // TopImg is the news' banner picture; ListImg, its list thumbnail, stands in for a
            // news without one.
            ImageLoader.with(context, TextUtils.isEmpty(item.TopImg) ? item.ListImg : item.TopImg, imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SlideShowViewtext.this.context, Xwzx_xqActivity.class);
                    // The detail screen gets the news ID as a string under "id".
                    intent.putExtra("id", String.valueOf(item.ID));
                    SlideShowViewtext.this.context.startActivity(intent);
                }
            });
            imageViews.add(imageView);
            View dot = new View(context);
            // Each dot is a 6dp square with a 5dp gap on its left; showPage gives it an oval
            // background.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(5);
            lin_dot.addView(dot, params);
            dotViews.add(dot);
        }
        // A new adapter on each call makes the pager rebuild its pages from the refilled views.
        viewPager.setAdapter(new SlideAdapter());
        // An empty list skips this call, since showPage would call newsList.get(0).
        if (imageViews.size() > 0) {
            showPage(0);
        }
        startSlide();
    }

    /**
     * (Re)starts the timer; a single news does not turn.
     */
    private void startSlide() {
        // Removing first means a repeated call only reschedules the timer instead of adding a
        // parallel one.
        handler.removeCallbacks(slideTask);
        if (imageViews.size() > 1) {
            handler.postDelayed(slideTask, TIME_INTERVAL);
        }
    }

    /**
     * Shows the title of the page at position and lights its dot.
     */
    private void showPage(int position) {
        tv_title.setText(newsList.get(position).Title);
        for (int i = 0; i < dotViews.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Only the dot at position is opaque white; the others are half-transparent white.
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dotViews.get(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning when the banner is attached again after a detach.
        startSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The list detaches its header when it scrolls away or reloads; the timer runs only while
        // the carousel is shown.
        handler.removeCallbacks(slideTask);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored ImageView instead of a new one; destroyItem removes it so it can be
            // added again later.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }
    }
}
