/*
 * Lists the device's JPEG and PNG images from MediaStore, newest first, groups them by parent
 * folder, and shows one group at a time in a grid picked from a spinner. Scanning fills the group
 * map, and choosing a spinner entry pushes that group into the grid adapter. With the isBox extra
 * false, tapping an image returns it at once. With it true, check boxes build a selection that the
 * confirm button returns or the preview button hands to CameraCore. Results go back as a JSON list
 * of FujianList under the path extra, and a 1002 result replaces the selection.
 */
package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.BaseActivity;
import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageSelector extends BaseActivity {
    private RelativeLayout maintitle;
    private TextView title, title_you;
    private GridView image_giv;
    private boolean paizhao = false;
    private Spinner spin_tplx;
    private String activityname;
    private boolean isbox;
    private Button btn_yl;
    private List<FujianList> list = new ArrayList<>();
    /**
     * Current selection, shared by the check boxes, the tap handler, both buttons and
     * onActivityResult; its size drives the button labels in initText.
     */
    private List<FujianList> xzlist = new ArrayList<>();
    private String appVersion;
    /**
     * Maps a group name to its images; insertion order keeps 全部图片 first in the spinner, followed
     * by folders in the order the newest-first scan meets them.
     */
    private Map<String, List<FujianList>> mGruopMap = new LinkedHashMap<>();
    private AAComAdapter<FujianList> adapter;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imageselector_activity);
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(ImageSelector.this);
        // The app version string only picks the title bar colour.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title = getTe(R.id.title_text);
        title.setText("图片选择");
        title_you = getTe(R.id.title_you);
        title_you.setText("确定");
        title_you.setEnabled(false);
        title_you.setOnClickListener(onclick);
        // act names the class used for the result intent through Class.forName; isBox switches
        // between multi-select with check boxes and single tap-to-return.
        activityname = getIntent().getStringExtra("act");
        isbox = getIntent().getBooleanExtra("isBox", false);
        // initView must run first, because initData sets the spinner adapter and the spinner
        // listener installed in initView is what loads a group into the grid adapter.
        initView();
        initData();
    }

    private void initView() {
        spin_tplx = getSpin(R.id.spin_tplx);
        btn_yl = getBtn(R.id.btn_yl);
        btn_yl.setEnabled(false);
        btn_yl.setOnClickListener(onclick);
        if (isbox) {
            title_you.setVisibility(View.VISIBLE);
            btn_yl.setVisibility(View.VISIBLE);
        } else {
            title_you.setVisibility(View.GONE);
            btn_yl.setVisibility(View.GONE);
        }
        image_giv = (GridView) findViewById(R.id.image_giv);
        // The adapter is built over the list field as it stands now; initData later replaces that
        // field, so the grid gets its images through resetData when the spinner selects a group.
        adapter = new AAComAdapter<FujianList>(this, R.layout.imageselector_item, list, false) {
            @Override
            public void convert(AAViewHolder helper, final FujianList t) {
                ImageView img_tp = helper.getImage(R.id.img_tp);
                ViewGroup.LayoutParams lp = img_tp.getLayoutParams();
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int mScreenWidth = metric.widthPixels;
                // Each image is a third of the screen width tall, e.g. a 1080 px wide screen gives
                // 360 px.
                lp.height = mScreenWidth / 3;
                img_tp.setLayoutParams(lp);
                ImageLoader.withfile(myActivity, t.Path, img_tp);
                CheckBox box_img = helper.getBox(R.id.box_img);
                if (isbox) {
                    box_img.setVisibility(View.VISIBLE);
                } else {
                    box_img.setVisibility(View.GONE);
                }
                // The listener is attached before setChecked below, so on a recycled cell it
                // refers to this item t, and setChecked itself fires it; the contains checks stop
                // those calls from adding twice or removing an absent entry.
                box_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!xzlist.contains(t)) {
                                xzlist.add(t);
                            }
                        } else {
                            if (xzlist.contains(t)) {
                                xzlist.remove(t);
                            }
                        }
                        initText();
                    }
                });
                // Checked state is decided by comparing Path strings, so entries restored from
                // JSON in onActivityResult, which are separate objects, still mark their cells.
                List<String> pathlist = new ArrayList<>();
                for (int i = 0; i < xzlist.size(); i++) {
                    pathlist.add(xzlist.get(i).Path);
                }
                if (pathlist.contains(t.Path)) {
                    box_img.setChecked(true);
                } else {
                    box_img.setChecked(false);
                }
            }
        };
        image_giv.setAdapter(adapter);
        image_giv.setOnItemClickListener(onitemclik);
        spin_tplx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strselect = spin_tplx.getSelectedItem().toString();
                // Labels end in a (count张) suffix; cutting at the last ( recovers the key even if
                // a folder name has its own parenthesis, e.g. Camera(12张) gives Camera.
                String groupName = strselect.substring(0, strselect.lastIndexOf("("));
                List<FujianList> list = mGruopMap.get(groupName);
                adapter.resetData(list);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the selection count on both buttons and enables them only when at least one image is
     * chosen, e.g. three picks give 确定(3) and 预览(3).
     */
    private void initText() {
        if (xzlist.size() > 0) {
            title_you.setText("确定(" + xzlist.size() + ")");
            title_you.setEnabled(true);
            btn_yl.setText("预览(" + xzlist.size() + ")");
            btn_yl.setEnabled(true);
        } else {
            title_you.setText("确定");
            title_you.setEnabled(false);
            btn_yl.setText("预览");
            btn_yl.setEnabled(false);
        }
    }

    AdapterView.OnItemClickListener onitemclik = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isbox) {
                // In multi-select mode a tap opens the single image through CameraCore in file
                // mode instead of toggling its box.
                CameraCore.getLockPhoto(myActivity, adapter.getItem(position).Path, "file");
            } else {
                try {
                    // Single mode returns just the tapped image; if the act class cannot be loaded
                    // the exception is caught and the screen stays open.
                    xzlist.add(adapter.getItem(position));
                    Intent intent = new Intent(ImageSelector.this, Class.forName(activityname));
                    intent.putExtra("path", gson.toJson(xzlist));
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == title_you) {
                try {
                    // finish runs even when building the intent fails, in which case no RESULT_OK
                    // is set.
                    Intent intent = new Intent(ImageSelector.this, Class.forName(activityname));
                    intent.putExtra("path", gson.toJson(xzlist));
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
            if (v == btn_yl) {
                // Preview passes the whole selection as JSON with the list mode.
                CameraCore.getLockPhoto(myActivity, gson.toJson(xzlist), "list");
            }
        }
    };

    /**
     * 扫描图片
     * */
    private void initData(){
        list = new ArrayList<>();
        ShowDialog.showLoading(this, "正在扫描图片，请稍后...");
        // The query asks only for id, name, file path and byte size, keeps image/jpeg or
        // image/png, sorts newest modification first, and runs synchronously while the loading
        // dialog shows.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        //只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, new String[] {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE },
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg","image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        // A null cursor leaves the map and spinner empty, but the loading dialog must still be
        // dismissed.
        if(mCursor==null){
            ShowDialog.disshowLoading();
            return;
        }

        while(mCursor.moveToNext()){
            //获取图片路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
            String displayName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            // Size is whole kilobytes by integer division, e.g. 2,560,000 bytes gives 2500kb, and
            // anything under 1024 bytes gives 0kb.
            String size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024 + "kb";
            FujianList fujianinfo=new FujianList();
            fujianinfo.Name = displayName;
            fujianinfo.Path=path;
            fujianinfo.Size=size;
            list.add(fujianinfo);
        }
        // Every image appears both in 全部图片 and in the group named after its parent folder, so both
        // lists share the same FujianList objects.
        mGruopMap.put("全部图片", list);
        for (int i = 0; i < list.size(); i++) {
            // Groups key on the folder's name alone, so folders with the same name at different
            // paths merge into one group.
            String parentFile = new File(list.get(i).Path).getParentFile().getName();
            if (!mGruopMap.containsKey(parentFile)) {
                List<FujianList> newList = new ArrayList<>();
                newList.add(list.get(i));
                mGruopMap.put(parentFile, newList);
            }else {
                mGruopMap.get(parentFile).add(list.get(i));
            }
        }
        mCursor.close();

        List<String> spinnerData = new ArrayList<>();
        for (Map .Entry<String, List<FujianList>> entry : mGruopMap.entrySet()){
            spinnerData.add(entry.getKey()+"("+entry.getValue().size()+"张)");
        }

        ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,  spinnerData);
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_tplx.setAdapter(spinAdapter);
        ShowDialog.disshowLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1002 with RESULT_OK carries a JSON FujianList array under path that replaces the
        // whole selection; labels and check marks are then refreshed to match.
        if (resultCode == RESULT_OK && requestCode == 1002){
            xzlist.clear();
            String path = data.getStringExtra("path");
            ArrayList<FujianList> list2 = (ArrayList<FujianList>) gson.fromJson(path, new TypeToken<List<FujianList>>() {}.getType());
            xzlist.addAll(list2);
            initText();
            adapter.notifyDataSetChanged();
        }
    }
}
