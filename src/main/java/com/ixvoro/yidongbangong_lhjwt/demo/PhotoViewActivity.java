/*
 * Shows local images full screen in a ViewPager of PhotoViews and, in list mode, lets the user
 * uncheck items before returning the rest. onCreate reads the intent into list and, in list mode,
 * into a parallel checked array. It then builds the views in code, sets PhotoAdapter and shows
 * page 0. Paging and the 选择 box both go through current: showPage sets it before touching the box,
 * and the box listener writes checked[current]. 确定 walks list and checked by the same index, so
 * both must keep the same length.
 */
package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.BaseActivity;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 本地图片查看：full-screen, zoomable pages of local images, opened by CameraCore.getLockPhoto.
 * With tag "file" the "path" extra is one image path and the screen only shows it. With tag
 * "list" it is a JSON list of FujianList, the current selection: each page has a "选择" box, and
 * "确定" returns the still-checked items as a JSON list under "path" with RESULT_OK.
 */
public class PhotoViewActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView tv_num, tv_ok;
    private CheckBox box_xz;
    /**
     * Starts empty so file mode can add its single item; list mode replaces it with the parsed
     * JSON.
     */
    private List<FujianList> list = new ArrayList<>();
    /**
     * Checked state per page, list mode only.
     */
    private boolean[] checked;
    /**
     * Read from the "tag" extra; any other value, or none, means single-file mode.
     */
    private boolean isList;
    /**
     * Page whose box is shown.
     */
    private int current;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        isList = "list".equals(getIntent().getStringExtra("tag"));
        if (isList) {
            // Gson takes the element type from the anonymous TypeToken subclass, so each element
            // is built as a FujianList.
            list = gson.fromJson(path, new TypeToken<List<FujianList>>() {
            }.getType());
            // Every item starts checked, so pressing 确定 without changes returns the whole incoming
            // list.
            checked = new boolean[list.size()];
            for (int i = 0; i < checked.length; i++) {
                checked[i] = true;
            }
        } else {
            // File mode wraps the path in a FujianList so the adapter and counter treat both modes
            // alike; of the fields set here, this screen reads only Path.
            FujianList fujian = new FujianList();
            fujian.Path = path;
            fujian.Name = new File(path).getName();
            fujian.bool = true;
            list.add(fujian);
        }
        // initView must run before the next lines, since it creates viewPager, tv_num and box_xz.
        setContentView(initView());
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The first page is shown by hand so the counter and box are filled before any page
        // change.
        showPage(0);
    }

    /**
     * Black screen: a title bar with back, page counter and (list mode) 确定, the pager, and in
     * list mode a bottom bar with the 选择 box.
     */
    private View initView() {
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setBackgroundColor(Color.BLACK);

        RelativeLayout rel_title = new RelativeLayout(this);
        rel_title.setBackgroundColor(Color.parseColor("#222222"));
        TextView tv_back = newText("返回");
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rel_title.addView(tv_back, lpBack);
        tv_num = newText("");
        RelativeLayout.LayoutParams lpNum = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpNum.addRule(RelativeLayout.CENTER_IN_PARENT);
        rel_title.addView(tv_num, lpNum);
        tv_ok = newText("确定");
        tv_ok.setVisibility(isList ? View.VISIBLE : View.GONE);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the still-checked items in their original order; if none are left, the
                // result is the JSON list "[]".
                List<FujianList> xzlist = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (checked[i]) {
                        xzlist.add(list.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("path", gson.toJson(xzlist));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        RelativeLayout.LayoutParams lpOk = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpOk.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rel_title.addView(tv_ok, lpOk);
        // Both bars are a fixed 48dp, while the pager gets zero height with weight 1, so it takes
        // all the remaining space.
        lin.addView(rel_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        viewPager = new ViewPager(this);
        lin.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        box_xz = new CheckBox(this);
        box_xz.setText("选择");
        box_xz.setTextColor(Color.WHITE);
        box_xz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This also fires when showPage calls setChecked, but current already points at
                // the new page by then, so it only rewrites the same value.
                checked[current] = isChecked;
                showCount();
            }
        });
        LinearLayout lin_bottom = new LinearLayout(this);
        lin_bottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        lin_bottom.setBackgroundColor(Color.parseColor("#222222"));
        lin_bottom.setPadding(dp(10), 0, dp(10), 0);
        lin_bottom.addView(box_xz);
        lin_bottom.setVisibility(isList ? View.VISIBLE : View.GONE);
        lin.addView(lin_bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return lin;
    }

    private TextView newText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(15), 0, dp(15), 0);
        return tv;
    }

    /**
     * Counter "2/5" and, in list mode, the page's box.
     */
    private void showPage(int position) {
        current = position;
        // Positions are zero-based, so the second of 5 items shows "2/5".
        tv_num.setText((position + 1) + "/" + list.size());
        // The size check keeps an empty list from reading checked[0].
        if (isList && list.size() > 0) {
            box_xz.setChecked(checked[position]);
            showCount();
        }
    }

    private void showCount() {
        int n = 0;
        // Counts the checked items on every page, not only the visible one; e.g. 3 of 5 still
        // checked gives "确定(3)".
        for (boolean b : checked) {
            if (b) {
                n++;
            }
        }
        tv_ok.setText("确定(" + n + ")");
    }

    /**
     * Decodes a local image at about screen size, turned upright by its EXIF rotation; null when
     * the file is not an image.
     */
    private Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int sample = 1;
        // Doubles the sample while halving the image once more would still leave a side at least
        // as long as the screen's longer side. E.g. a 4000×3000 image on a 1920 screen stops at 2
        // and decodes to about 2000×1500. When the bounds pass fails, outWidth and outHeight are
        // -1 and the sample stays 1.
        while (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A non-zero rotation from CommonClass.readPictureDegree replaces the decoded bitmap with
        // a rotated one.
        int degree = CommonClass.readPictureDegree(path);
        if (bitmap != null && degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        }
        return bitmap;
    }

    private int dp(int dp) {
        // Converts dp to pixels with the screen density, dropping the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time the pager creates a page, it gets a fresh PhotoView and a fresh decode, so
            // a page dropped by destroyItem is decoded again when revisited.
            PhotoView image = new PhotoView(PhotoViewActivity.this);
            image.setImageBitmap(decodeImage(list.get(position).Path));
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
