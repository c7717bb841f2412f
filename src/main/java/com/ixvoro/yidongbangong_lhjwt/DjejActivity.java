/*
 * Shows a paged list screen with three tabs. Each tab sets `type`, resets the page to 1 and posts
 * a Message_2601 with the user name, type and page, and the Message_2602 list it gets back fills
 * one of two pull-to-refresh lists: zbsh_list for the third tab and xtsp_list for the other two.
 * The third tab also shows a left column of branches whose selection becomes the SZZB filter, with
 * its first entry sending an empty filter. Refresh restarts at page 1, load-more asks for the next
 * page, and a response whose type or page is no longer current is ignored. Tapping a row sends it
 * as JSON to Djej_xqActivity, while an underline image one third of the screen wide slides under
 * the chosen tab.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2601;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2602;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DjejActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
        /**
         * zbsh_list holds the third tab's results and xtsp_list holds those of the first two tabs.
         */
        private RefreshSwipeMenuListView zbsh_list,xtsp_list;//支部生活列表和其他分类的内容列表
    private LinearLayout lin_1or2,lin_3;
        private TextView title,xtsp_tv1,xtsp_tv2,xtsp_tv3;
        /**
         * Filled in tab order, so index 0 to 2 here matches the index switchFragment receives.
         */
        private List<TextView> textlist=new ArrayList<>();
        private View inc_wnr;//无内容部分
        private RelativeLayout maintitle;
        /**
         * The default matches the first tab. The value is sent as Type and also decides which list
         * and adapter a response goes to.
         */
        private String appVersion,type="组织活动";//类型
        private ListView zbsh_grolistview;
        /**
         * Holds the branch names, and its selected position drives both the row highlight and the
         * SZZB filter.
         */
        private AAComAdapter<String> adapter;//里面的list数据
        private ImageView xtsp_img;//点线图片
        private LinearLayout lin_wnrti;//无内容
        /**
         * Replaced by a new adapter on every first-page response for its tab; later pages are
         * appended to the current one.
         */
        private AAComAdapter<Message_2602.DJEJ> xtspadapter,zbshadapter;//系统视频的Adapter zbshadapter
        /**
         * imgwith is set to a third of the screen width by initImgdivider, and curimgIndex is the
         * tab the underline currently sits under.
         */
        private int imgwith=0;
        private int curimgIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.djej_activity);
        //获得标题上的控件
        title=getTe(R.id.title_text);
        //获得主标题栏
        maintitle= getRela(R.id.main_title);
        //获取app的版本
        appVersion= CommonClass.getappVersion(myActivity);
        //判断版本，来改变标题栏的颜色
        if(appVersion.equals("政务版")){
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        }else{
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        //为控件赋值
        title.setText(getResources().getString(R.string.mkname_djej));
        //初始化控件
        initView();
        //下划线的适配
        initImgdivider();
        //调用接口初始化数据
        initData(true);
    }
    private void initView() {
        //获取风采上面的分类列表
        lin_1or2=getLine(R.id.lin_1or2);
        lin_3=getLine(R.id.lin_3);
        xtsp_tv1=getTe(R.id.xtsp_tv1);
        xtsp_tv2=getTe(R.id.xtsp_tv2);
        xtsp_tv3=getTe(R.id.xtsp_tv3);
        //获取系统视频的图片
        xtsp_img=getImgview(R.id.xtsp_img);
        //获取支部风采分类里的数据
        zbsh_grolistview=findViewById(R.id.zbsh_grolistview);
        //获取支部风采下列表
        zbsh_list=getRefre(R.id.zbsh_list);
        lin_wnrti=findViewById(R.id.lin_wnrti);
        zbsh_list.setOnRefreshListener(this);
        zbsh_list.setListViewMode(3);//设置listView的显示模式
        // Each list shows its own empty layout when it has no rows; tapping that layout reloads
        // page 1.
        zbsh_list.setEmptyView(lin_wnrti);
        //获取系统视频的内容列表
        xtsp_list=getRefre(R.id.xtsp_list);
        inc_wnr=findViewById(R.id.inc_wnr);
        xtsp_list.setOnRefreshListener(this);
        xtsp_list.setListViewMode(3);//设置listView的显示模式
        xtsp_list.setEmptyView(inc_wnr);

        textlist.add(xtsp_tv1);
        textlist.add(xtsp_tv2);
        textlist.add(xtsp_tv3);
        xtsp_tv1.setOnClickListener(onclick);
        xtsp_tv2.setOnClickListener(onclick);
        xtsp_tv3.setOnClickListener(onclick);
        inc_wnr.setOnClickListener(onclick);
        lin_wnrti.setOnClickListener(onclick);
        // 给左侧菜单的适配器赋值
        adapter = new AAComAdapter<String>(myActivity, R.layout.djej_item, new ArrayList<String>(),false) {
            @Override
            public void convert(AAViewHolder holder, String item) {
                // Highlights only the row at the adapter's selected position, so a new selection
                // needs notifyDataSetChanged to repaint.
                if(holder.getPosition()==adapter.getSelectItem()){
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.qyb_cdbj));
                }else{
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                }
                holder.setText(R.id.item2_title,item);
            }
        };
        zbsh_grolistview.setAdapter(adapter);
        // A fixed branch list; the first entry stands for no branch filter.
        adapter.resetData(Arrays.asList("全部","第一党支部","第二党支部","第三党支部","第四党支部","第五党支部"));
        //支部分类的点击事件
        zbsh_grolistview.setOnItemClickListener(onItemClickListener);
        //系统视频的内容点击事件
        xtsp_list.setOnItemClickListener(onItemClickListener);
        //支部视频的内容点击事件
        zbsh_list.setOnItemClickListener(onItemClickListener);
        //判断是哪一个版本，设置颜色和图片
        if(appVersion.equals("政务版")){
            // The first tab starts coloured as selected to match the default type.
            xtsp_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        }else{
            xtsp_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
            xtsp_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
    }
    /**
     * 支部风采，中间支部的点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //分类的列表
            if(parent==zbsh_grolistview){
                // Choosing a branch repaints the highlight and reloads from page 1 with the new
                // filter.
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
                pase=1;
                initData(true);
            }
            //系统视频
            if(parent==xtsp_list){
                Map<String,String> maps = new HashMap<String,String>();
                // The row's item is serialised to JSON under the key "item" and handed to the
                // detail screen through setIntPut.
                maps.put("item", GsonUtil.GsonString(xtspadapter.getPosItem((RefreshSwipeMenuListView) parent, position)));
                setIntPut(Djej_xqActivity.class, maps);
            }
            //支部视频
            if(parent==zbsh_list){
                Map<String,String> maps = new HashMap<String,String>();
                maps.put("item",GsonUtil.GsonString(zbshadapter.getPosItem((RefreshSwipeMenuListView) parent,position)));
                setIntPut(Djej_xqActivity.class,maps);
            }
        }
    };
        /**
         * Current page number, starting at 1. Load-more raises it before the request, and an empty
         * later page or a failed request lowers it again so the next load-more asks for the same
         * page.
         */
        private int pase=1;
        /**
         * Each adapter shows the title and, on the second line, the poster's name and time
         * separated by a full-width space.
         */
        private AAComAdapter<Message_2602.DJEJ> initAdapter(){
            return new AAComAdapter<Message_2602.DJEJ>(myActivity,R.layout.djej_item2,new ArrayList<Message_2602.DJEJ>(),false) {
                @Override
                public void convert(AAViewHolder holder, Message_2602.DJEJ item) {
                    holder.setText(R.id.item2_title,item.Title);
                    holder.setText(R.id.item2_sta,item.AddRealName+"　"+item.AddTime);
                }
            };
        }
        /**
         * bool goes straight to getHttpPost; taps and startup pass true, while refresh and
         * load-more pass false.
         */
        private void initData(final boolean bool) {
            Message_1002 login=CommonMethod_Share.getLogin(this);
            Message_2601 message_2601=new Message_2601();
            message_2601.UserName=login.UserName;
            message_2601.Type=type;
            message_2601.Page=pase;
            // SZZB is set only for the third tab and only while a branch is selected; the first
            // entry sends an empty string.
            if("支部生活".equals(type)){
                if(adapter.getSelectItem()>=0){
                    String typeSb = adapter.getItem(adapter.getSelectItem());
                    message_2601.SZZB="全部".equals(typeSb)?"":typeSb;
                }
            }
            Log.i("mylog","message_2301-----"+GsonUtil.GsonString(message_2601));
            // Type and page are captured so the callback can tell whether this response is still
            // the one the screen wants.
            final String reqType=type;
            final int reqPase=pase;
            new MyHttpReq(myActivity).getHttpPost("正在获取数据...",message_2601,bool, new MyHttpReq.httpDataPost() {
                @Override
                public void onSuccess(String data) {
                    // Both lists are completed before the staleness check, so refresh and
                    // load-more indicators stop even when the response is dropped.
                    zbsh_list.complete();
                    xtsp_list.complete();
                    // Example: a request for the first tab is still running when the user taps the
                    // second tab; type has changed, so the old result is dropped instead of
                    // filling the wrong list.
                    if(!reqType.equals(type)||reqPase!=pase){
                        return;
                    }
                    Message_2602 message_2602 = GsonUtil.GsonToBean(data,Message_2602.class);
                    // A first page builds and sets a new adapter, so earlier rows from the same
                    // tab are discarded.
                    if (pase == 1) {
                        if ("支部生活".equals(type)) {
                            zbshadapter=initAdapter();
                            zbsh_list.setAdapter(zbshadapter);
                            zbshadapter.resetData(message_2602.List);
                        }else{
                            xtspadapter=initAdapter();
                            xtsp_list.setAdapter(xtspadapter);
                            xtspadapter.resetData(message_2602.List);
                        }
                    }else{
                        if ("支部生活".equals(type)) {
                            zbshadapter.addData(message_2602.List);
                        }else{
                            xtspadapter.addData(message_2602.List);
                        }
                        // Example: page 3 comes back empty, so pase drops to 2 and showWgdnr
                        // receives the empty list.
                        if (message_2602.List.size() == 0) {
                            if (pase > 1) {
                                pase--;
                            }
                            ShowDialog.showWgdnr(DjejActivity.this,message_2602.List);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // A failed first page leaves pase at 1; a failed later page rolls it back so
                    // the next load-more retries it.
                    if(pase>1){
                        pase--;
                    }
                    zbsh_list.complete();
                    xtsp_list.complete();
                }
            });
        }
        @Override
        public void onRefresh() {
            // Called by either list's pull-down, and both reload whichever tab is current.
            pase = 1;
            initData(false);
        }
        @Override
        public void onLoadMore() {
            // Raised before the request; initData captures the new value, and the callbacks roll
            // it back on an empty result or failure.
            pase++;
            initData(false);
        }
        /**
         * 支部风采上面的点击事件
         */
        View.OnClickListener onclick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set before initData because the request reads it, and pase resets so a
                // new tab always starts at page 1.
                if(v==xtsp_tv1){
                    switchFragment(0);
                    type="组织活动";
                    pase=1;
                    initData(true);
                }
                if(v==xtsp_tv2){
                    switchFragment(1);
                    type="学习资料";
                    pase=1;
                    initData(true);
                }
                if(v==xtsp_tv3){
                    switchFragment(2);
                    type="支部生活";
                    pase=1;
                    initData(true);
                }
                //无内容的TextView的点击事件
                if(v==inc_wnr||v==lin_wnrti){
                    pase=1;
                    initData(true);
                }
            }
        };
        /**
         * 用来切换上面的列表
         */
        private void switchFragment(int index) {
            // Opening the third tab resets the branch choice to its first entry and swaps lin_1or2
            // for the lin_3 panel.
            if(index==2){
                adapter.setSelectItem(0);
                adapter.notifyDataSetChanged();
                lin_1or2.setVisibility(View.GONE);
                lin_3.setVisibility(View.VISIBLE);
            }else{
                lin_1or2.setVisibility(View.VISIBLE);
                lin_3.setVisibility(View.GONE);
            }
            //判断点击是哪一个TextView然后改变颜色
            for(int i=0;i<textlist.size();i++){
                if(i==index){
                    if(appVersion.equals("政务版")){
                        textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
                    }else{
                        textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
                    }
                }else{
                    textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
                }
            }
            //位移动画 TranslateAnimation的参数：起始x，结束x，起始y，结束dy
            Animation animation = new TranslateAnimation(curimgIndex*imgwith, index*imgwith, 0, 0);
            // Stored so the next animation starts where this one ended, because fillAfter keeps
            // the line drawn at its end position.
            curimgIndex = index;
            animation.setFillAfter(true);// 动画终止时停留在最后一帧图片，不然会回到开始的位置
            animation.setDuration(300);
            xtsp_img.startAnimation(animation);

        }


        /**
         * 用来设置有上面tab的图片的宽度
         */
        private void initImgdivider() {
            // Sizes the tab underline to a third of the screen width and records that width as the
            // step for each tab move.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mScreenWidth = metrics.widthPixels;
            //获取分割线布局参数
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xtsp_img.getLayoutParams();
            lp.width = mScreenWidth / 3;//Tab的宽度为1/3
            xtsp_img.setLayoutParams(lp);
            imgwith=mScreenWidth / 3;

            //设置图片的初始位置
            Matrix matrix = new Matrix();
            matrix.postTranslate(0, 0);
            // A zero translation keeps the image drawn from the left edge, under the first tab.
            xtsp_img.setImageMatrix(matrix);
        }
    }
