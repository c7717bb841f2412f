/*
 * Shows the signed-in user's notices as a paged, searchable list and opens a notice's detail
 * screen or the new-notice screen. Login data read in onCreate supplies the user name and
 * enterprise code for every request, and its module list decides whether the create action is
 * shown. The page counter pase is shared by search, pull-to-refresh, load-more and result
 * handling. Each of these sets or steps it and then calls initData, whose reply either replaces
 * the list (page 1) or appends to it. Both child screens are started with request code 2001, and a
 * RESULT_OK from either reloads page 1.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2002;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知公告
 */
public class TzggActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
    private TextView title,title_you;//标题
    private Button tzgg_btn_ok;//搜索按钮
    private EditText tzgg_edi_ss;//搜索输入框
    private RefreshSwipeMenuListView tzgg_list;//通知公告列表

    /**在没有内容展示的时候,填充布局*/
    private View inc_wnr;
    /**标题栏背景颜色*/
    private RelativeLayout maintitle;
    private AAComAdapter<Message_2002.Notice> tzggadapter;//通知公告适配器
    private List<Message_2002.Notice> tzgglist=new ArrayList<Message_2002.Notice>();
    private Message_1002 message_1002;//用户信息
    /**
     * Page number for the next request. It starts at 1 and is reset to 1 by search, refresh and
     * returns from child screens; load-more raises it, and it is lowered again when a later page
     * fails or comes back empty.
     */
    private int pase=1;
    private String appVersion;//当前登录app版本类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_activity);
        title = getTe(R.id.title_text);
        title_you=getTe(R.id.title_you);
        maintitle= getRela(R.id.main_title);
        title.setText("通知公告");
        title_you.setText("新建公告");
        title_you.setVisibility(View.GONE);
        title_you.setOnClickListener(onclick);
        //个人信息
        message_1002=  CommonMethod_Share.getLogin(this);
        // The create action stays hidden unless one of the user's modules is named exactly
        // "发布通知公告"; the loop stops at the first match.
        for (int i = 0; i <message_1002.Modules.size() ; i++) {
            if(message_1002.Modules.get(i).Name.equals("发布通知公告")){
                title_you.setVisibility(View.VISIBLE);
                break;
            }
        }
        initView();
        initData(true);
    }

    private void initView() {
        tzgg_edi_ss=getEt(R.id.tzgg_edi_ss);
        tzgg_btn_ok= getBtn(R.id.tzgg_btn_ok);
        tzgg_btn_ok.setOnClickListener(onclick);
        tzgg_list=getRefre(R.id.tzgg_list);
        tzgg_list.setOnRefreshListener(this);
        tzgg_list.setListViewMode(3);
        inc_wnr = findViewById(R.id.inc_wnr);
        inc_wnr.setOnClickListener(onclick);
        appVersion= CommonClass.getappVersion(myActivity);
        // "政务版" gets the government colour and any other non-empty version the enterprise colour;
        // with an empty version the layout's own colours are kept.
        if(!TextUtils.isEmpty(appVersion)){
            if(appVersion.equals("政务版")){
                maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
                tzgg_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
            }else{
                maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
                tzgg_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
            }
        }

        //设置适配器
        tzggadapter=new AAComAdapter<Message_2002.Notice>(myActivity,R.layout.tzgg_item,tzgglist,false) {
            @Override
            public void convert(AAViewHolder holder, Message_2002.Notice notice) {
                holder.setText(R.id.item2_title,notice.Title);
                holder.setText(R.id.item2_name,notice.RealName);
                // Only the text before the first space in AddTime is shown, which is the date part
                // of a date-time string; a value with no space is shown whole.
                holder.setText(R.id.item2_shijian,notice.AddTime.split(" ")[0]);
                ImageView image= holder.getImage(R.id.item_img_zuo);
                // Unread notices get a tinted background and read ones white; both branches set a
                // colour, so no row keeps the colour of another notice.
                if(!notice.IsRead){
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.qyb_tbds));
                }else{
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                }

                if(notice.IsReceive){
                    image.setVisibility(View.GONE);
                    holder.setText(R.id.item2_zt,"已签收");
                }else {
                    image.setVisibility(View.VISIBLE);
                    holder.setText(R.id.item2_zt,"待签收");
                }
            }
        };
        tzgg_list.setAdapter(tzggadapter);
        tzgg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> list = new HashMap<String, String>();
                //公告ID
                list.put("id",String.valueOf(tzggadapter.getItem(position-1).Notice_ID));
                // qssx is added only while the notice is still unreceived. Request code 2001
                // routes the detail screen's result back to onActivityResult.
                if( !tzggadapter.getItem( position-1).IsReceive){
                    list.put("qssx", CommonClass.getQSSX(myActivity));
                }
                //进去通知公告详情页面
                BaseActivity.setIntPutfou(Tzgg_xqActivity.class,list,2001);
            }
        });

    }
    //点击事件
    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Search and a tap on the empty-state view both restart from page 1 with the current
            // keyword.
            if(view==tzgg_btn_ok){
                pase=1;
                initData(true);
            }
            if(view==inc_wnr){
                pase=1;
                initData(true);
            }
            if(view==title_you){
                //进入新建通知公告
                 BaseActivity.setIntFos(Tzgg_xjggActivity.class,2001);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 2001 reloads the list. Passing RESULT_OK on to this screen's
        // own caller tells it that notices changed.
        if(resultCode==RESULT_OK&&requestCode==2001){
            //若通知公告页面需要刷新
            setResult(RESULT_OK);
            pase=1;
            initData(true);
        }
    }

    //获取数据
    private void initData(boolean isprogressdialog){
        Message_2001 message_2001=  new Message_2001();
        message_2001.UserName=message_1002.UserName;
        message_2001.EnterpriseCode=message_1002.EnterpriseCode;
        //搜索框内容
        message_2001.KeyWord=getEtText(tzgg_edi_ss);
        message_2001.Page=pase;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_2001, isprogressdialog, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                // The refresh/load-more indicator is stopped before the reply is parsed.
                tzgg_list.complete();//刷新结束
                Message_2002 message_2002 = GsonUtil.GsonToBean(data, Message_2002.class);
                inc_wnr.setVisibility(View.GONE);
                tzgg_list.setVisibility(View.VISIBLE);
                // Page 1 replaces the rows and swaps in the empty-state view when there are none;
                // later pages are appended.
                if(pase==1){
                    tzggadapter.resetData(message_2002.Notice);
                    if(message_2002.Notice.size()==0){
                        inc_wnr.setVisibility(View.VISIBLE);
                        tzgg_list.setVisibility(View.GONE);
                    }
                }else{
                    tzggadapter.addData(message_2002.Notice);
                    // An empty later page steps pase back, so the next load-more asks for the same
                    // page again. For example, load-more takes pase from 3 to 4, the reply is
                    // empty, and pase returns to 3.
                    if(message_2002.Notice.size()==0){
                        if(pase>1){
                            pase--;
                        }
                        //告诉没有更多数据了
                        ShowDialog.showWgdnr(TzggActivity.this,message_2002.Notice);
                    }
                }


            }

            @Override
            public void onFailure() {
                // A failed request also undoes a load-more increment, while page 1 is never
                // lowered.
                if(pase>1){
                    pase--;
                }
                tzgg_list.complete();//刷新结束
            }
        });
    }

    @Override
    public void onRefresh() {
        pase=1;
        initData(false);
    }

    @Override
    public void onLoadMore() {
        pase++;
        initData(false);
    }
}
