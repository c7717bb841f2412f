/*
 * Builds and submits a new notice: title, content, chosen recipients, attachments from camera,
 * gallery, recording or file pickers, push and SMS options, and a picked date-time. Attachments
 * collect in fujianLists through initFuJian, which the camera and recording callbacks feed and the
 * delete button reuses to refresh the list. Recipients come back from the selector screen as a
 * JSON map that is split into parallel user-name and real-name lists. Publishing checks title,
 * content and at least one recipient, Base64-encodes each attachment and posts the request; on
 * success it returns RESULT_OK to the caller.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FileAttachment;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2008;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.LyMP3gy;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.DataDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.TimeDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tzgg_xjggActivity extends BaseActivity {
    private TextView title, title_you;
    /**标题栏背景颜色*/
    private RelativeLayout maintitle;
    private CheckBox box_tsxx;//推送消息
    private CheckBox box_fsdx;//以短信形式发送

    private EditText edi_shijian;//时间
    private EditText edi_chtime;//时间选择
    private EditText edi_bt;//标题
    private EditText edi_nr;//内容
    private EditText edi_jsry;//接收人员

    //图片
    private ImageView img_pz;//拍照
    private ImageView img_zp;//照片
    private ImageView img_ly;//录音
    private ImageView img_wj;//文件

    //列表
    private ListView list_fj;//附件列表(是空白的时候隐藏)
    //选择新增附件，拍照，录音选择过id与名字
    private AAComAdapter<FujianList> fjadapter;
    /**
     * Attachments chosen so far, in display order. The adapter is reset from this list, so an
     * adapter position is also an index here.
     */
    List<FujianList> fujianLists = new ArrayList<FujianList>();

    /**
     * Only the adapter's starting data; from the first initFuJian call on, the adapter is given
     * fujianLists instead.
     */
    private List<FujianList> list=new ArrayList<FujianList>();

    //选择的附件
    private List<FileAttachment> fileAttachments=new ArrayList<FileAttachment>();
    //选择的人员
    private List<String> usernames=new ArrayList<String>();
    /**
     * Filled from the same map entries as usernames, so index i in both lists describes the same
     * person; both lists are sent as the receivers.
     */
    private List<String> realnames=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_xjggctivity);
        title = getTe(R.id.title_text);
        maintitle=getRela(R.id.main_title);
        if(CommonClass.getappVersion(myActivity).equals("政务版")){
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        }else{
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title.setText("新建通知公告");
        title_you = getTe(R.id.title_you);
        title_you.setText("发布");
        title_you.setOnClickListener(onclick);
        initView();
        initData();
    }

    private void initView() {
        //是否一些其他的操作
        box_tsxx = getBox(R.id.box_tsxx);//是否推送消息
        box_fsdx = getBox(R.id.box_fsdx);//是否以短信形式发送
        //时间选择
        edi_shijian =getEt(R.id.edi_shijian);//时间
         edi_chtime=getEt(R.id.edi_chtime);//时间选择
        //编辑edit
        edi_bt = getEt(R.id.edi_bt);
        edi_nr = getEt(R.id.edi_nr);
        edi_jsry = getEt(R.id.edi_jsry);

        //编辑下面点击的图标
        img_pz = getImgview(R.id.img_pz);
        img_zp = getImgview(R.id.img_zp);
        img_ly = getImgview(R.id.img_ly);
        img_wj = getImgview(R.id.img_wj);

        //编辑下面的几个点击事件
        edi_jsry.setOnClickListener(onclick);
        img_pz.setOnClickListener(onclick);
        img_zp.setOnClickListener(onclick);
        img_ly.setOnClickListener(onclick);
        //时间点击事件
        edi_chtime.setOnClickListener(onclick);
        img_wj.setOnClickListener(onclick);

        //编辑底下的附件
        list_fj = getListview(R.id.list_fj);
        //适配器
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, list,true) {
            @Override
            public void convert(AAViewHolder holder, final FujianList list) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, list.Name);
                final ImageView image=holder.getImage(R.id.img_del);
                // The delete icon shows only for entries whose bool is true, and initFuJian sets
                // it to true on every entry it adds.
                if(list.bool){
                    image.setVisibility(View.VISIBLE);
                }else{
                    image.setVisibility(View.GONE);
                }
                //删除点击事件
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowDialog.showTwoBtn(myActivity, "提示", "确定删除附件？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                            @Override
                            public void Clickpos() {
                                // After confirmation the entry at the row's position is removed.
                                // initFuJian is then called with bool false, which adds nothing
                                // and only refreshes the list and its visibility.
                                fujianLists.remove(holder.getPosition());
                                initFuJian("",  "",  "",false);
                            }

                            @Override
                            public void Clickneg() {

                            }
                        });
                    }
                });
            }
        };
        list_fj.setAdapter(fjadapter);
        //附件点击进去查看
        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CameraCore.getLockPhoto(Tzgg_xjggActivity.this, fjadapter.getItem(position).Path,"file");
            }
        });
    }

    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==title_you){
                //发布点击事件提交
                if (TextUtils.isEmpty(getText(edi_bt))) {
                    ShowDialog.showToast(myActivity, "请填写标题");
                    return;
                }
                if (TextUtils.isEmpty(getText(edi_nr))) {
                    ShowDialog.showToast(myActivity, "请填写内容");
                    return;
                }
                if(usernames.size()==0){
                    ShowDialog.showToast(Tzgg_xjggActivity.this,"请选择接收人员");
                    return;
                }
                initXJRZ(true);
            }
            if(v==edi_jsry){
                //选择人员添加
                //进入人员选择
                Map<String,String> list=new HashMap<String, String>();
                // The previous selection's JSON is passed as "yxry". Request code 7002 routes the
                // selector's reply to onActivityResult.
                list.put("yxry",xzry);
                BaseActivity.setIntPutfou(Ryxz_TxlActivity.class,list,7002);
            }
            if(v==img_pz){
                //跳转拍照
                CameraCore.getNewPhoto(Tzgg_xjggActivity.this);
            }
            if(v==img_zp){
                //选择图片
                CameraCore.getTakePicture(Tzgg_xjggActivity.this, true);
            }
            if(v==img_ly){
                //录音
                LyMP3gy.audioMethod(Tzgg_xjggActivity.this, new LyMP3gy.mp3listen() {
                    @Override
                    public void onSuccess(String url, String fjname, String type) {
                        initFuJian(fjname,url,type,true);
                    }
                });
            }
            if(v==img_wj){
                CameraCore.getFilePicture(Tzgg_xjggActivity.this);
            }
            if(v==edi_chtime){
                //时间弹出框
                initDataDialog(edi_chtime);
            }

        }
    };

    //接收人员有效人员
    String xzry="";
    //初始化数据
    private void initData() {
        //短信是否显示选择true显示
        if("1".equals(getAppConfig("短信发送"))){
            box_fsdx.setVisibility(View.VISIBLE);
            box_fsdx.setChecked(true);
        }else {
            box_fsdx.setVisibility(View.GONE);
            box_fsdx.setChecked(false);
        }
    }

    //添加列表
    private void initFuJian(String fjname, String url,String type,boolean bool){
        // With bool true, one entry is appended from the given name, path and type; with false
        // that step is skipped and the method only refreshes. The list view is hidden while there
        // are no attachments.
        if(bool){
            FujianList fjlist = new FujianList();
            fjlist.Tag = type;
            fjlist.Name = fjname;
            fjlist.Path = url;
            fjlist.bool=bool;
            fujianLists.add(fjlist);
        }
        //适配器展示数据
        fjadapter.resetData(fujianLists);
        if(fujianLists.size()>0){
            list_fj.setVisibility(View.VISIBLE);
        }else{
            list_fj.setVisibility(View.GONE);
        }
    }
    //选择人员、照片、文件回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if(requestCode==7002){
                // Both name lists are cleared before refilling, so each selector reply replaces
                // the previous selection, and xzry keeps the reply for the next opening of the
                // selector.
                usernames.clear();
                realnames.clear();
                //接受人员选择回调
                //还原原来数据
                xzry = data.getStringExtra("ryxz");
                Map<String, String> maps = new LinkedHashMap<String, String>();
                String sb="";
                // Each map entry adds its key as a user name and its value as a real name. The
                // real names are joined with a trailing comma, which is then cut: entries A and B
                // give "A,B," and then "A,B". An empty map leaves the field blank.
                for (Map.Entry<String, String> person : GsonUtil.GsonToMaps(xzry).entrySet()) {
                    usernames.add(person.getKey());
                    realnames.add(person.getValue());
                    sb += person.getValue() + ",";

                }
                if(TextUtils.isEmpty(sb)){
                    edi_jsry.setText(sb);
                }else {
                    edi_jsry.setText(sb.subSequence(0, sb.length() - 1));
                }
            }
            //照片和拍摄图片列表添加
            CameraCore.onResult(this, requestCode, resultCode, data, new CameraCore.PohtoBack() {
                @Override
                public void onSuccess(String url, String fname, String type) {
                    initFuJian(fname,url,type,true);
                }
            });
        }


    }
    private void initXJRZ(boolean isprogress) {
        // Every attachment is read and Base64-encoded in this loop, between showing and hiding the
        // loading dialog, before the request is built. The list is cleared first so a repeated
        // publish does not send duplicates.
        ShowDialog.showLoading(this, "正在压缩附件...");
        fileAttachments.clear();
        for (int i = 0; i < fujianLists.size(); i++) {
            FileAttachment fileAttachment=new FileAttachment();
            fileAttachment.FileName=fujianLists.get(i).Name;
            fileAttachment.Base64String=CommonClass.getBase64(this,fujianLists.get(i).Path);
            fileAttachments.add(fileAttachment);
        }
        ShowDialog.disshowLoading();

        Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
        Message_2007 message_2007 = new Message_2007();
        message_2007.EnterpriseCode = message_1002.EnterpriseCode;
        message_2007.AddUserName = message_1002.UserName;
        message_2007.Title = getEtText(edi_bt);
        message_2007.NContent = getEtText(edi_nr);

        // With no attachments, an empty list is sent.
        message_2007.FileAttachment=fileAttachments;//附件
        message_2007.ReceiveUserName=usernames;
        message_2007.ReceiveRealName=realnames;
        // Each checkbox maps straight to its flag: push to IsMsg, SMS to IsSms.
        if(box_tsxx.isChecked()){
            //推送消息
            message_2007.IsMsg=true;
        }else{
            message_2007.IsMsg=false;
        }
        if(box_fsdx.isChecked()){
            message_2007.IsSms=true;
        }else{
            message_2007.IsSms=false;
        }
        // SJ takes the picked date-time from edi_chtime, and NR takes the text of edi_shijian.
        message_2007.SJ=getText(edi_chtime);
        message_2007.NR=getText(edi_shijian);

        new MyHttpReq(myActivity).getHttpPost("正在提交新建公告...", message_2007, isprogress, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                Message_2008 message_2008 = GsonUtil.GsonToBean(data, Message_2008.class);
                // Only a reply with Success true sets RESULT_OK, which TzggActivity treats as a
                // cue to reload page 1, and then calls goback. Otherwise the server's Result text
                // is shown and the form stays as filled.
                if(message_2008.Success){
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "提交成功！");
                    goback(null);
                }else{
                    ShowDialog.showAlert(Tzgg_xjggActivity.this,message_2008.Result);
                }

            }

            @Override
            public void onFailure() {

            }
        });
    }

    //选择时间弹出框
    private void initDataDialog(final EditText editText) {
        // Choosing a date opens the time picker next. The field is written only after both steps,
        // as the date and the time joined by one space.
        DataDialog dataDialog = new DataDialog(this, new DataDialog.DataListener() {
            @Override
            public void onData(final String result) {
                initTimeDialog(result, editText);
            }
        });
        dataDialog.setinitData(CommonClass.getDate2());
        dataDialog.show();
    }

    private void initTimeDialog(final String dateTime, final EditText editText) {
        TimeDialog timeDialog = new TimeDialog(this, new TimeDialog.TimeListener() {

            @Override
            public void onTime(String time) {
                editText.setText(dateTime + " " + time);
            }
        });
        timeDialog.show();

    }
}
