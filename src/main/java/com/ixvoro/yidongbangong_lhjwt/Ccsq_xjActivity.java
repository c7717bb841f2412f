/*
 * Builds and submits a new business-trip request. On creation it fills defaults: the logged-in
 * user as the only traveller, today as both start and end date, one empty route row, and a
 * background request for the car list. Route rows are kept in viewlist and lin_ccdd in the same
 * order; usernames and realnames hold the chosen travellers in matching positions. Tapping the
 * title's right-hand text validates the form top to bottom, stopping at the first problem with a
 * toast. It then packs everything into a Message_2305 request and closes the screen with RESULT_OK
 * once the server reports success.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2201;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2202;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2305;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2306;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.DataDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ListviewDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Ccsq_xjActivity extends BaseActivity{
    private CheckBox box_tsxx,box_fsdx;
    private TextView title;
    private RelativeLayout maintitle;
    private TextView title_you;
    private EditText edi_name,edi_cszw,edi_zw,edi_ccsy,edi_ccsjks,edi_ccsjjs,edi_clxz;
    private TextView tv_tsnum;
    private LinearLayout lin_ccdd;
    private ToggleButton mrdzTogBtn;
    private LinearLayout lin_clzt;
    private ListviewDialog listviewDialog;
    /**
     * Car picked in the car dialog; it starts as an empty Car and is only read at submit when the
     * car toggle is on.
     */
    private Message_2202.Car  Car   = new Message_2202.Car();
    /**
     * Inflated route rows in display order; the last entry is the only one showing the add icon,
     * and submit reads its destination as the main destination.
     */
    List<View> viewlist =new ArrayList<>();
    /**
     * One listener serves the submit text, the traveller field, both date fields and the car
     * field, matching the clicked view by identity.
     */
    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==title_you){
                try {
                    // Checks run in form order (office, post, every route row, reason, dates, car)
                    // so the toast always names the first unfilled item.
                    if (TextUtils.isEmpty(getText(edi_cszw))){
                        ShowDialog.showToast(myActivity,"请填写所在处室");
                        return;
                    }
                    if (TextUtils.isEmpty(getText(edi_zw))){
                        ShowDialog.showToast(myActivity,"请填写人员职务");
                        return;
                    }
                    // Every route row is checked here, including the newest one.
                    for (View row : viewlist){
                        if (!routeFilled(row)){
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(getText(edi_ccsy))){
                        ShowDialog.showToast(myActivity,"请填写出差事由");
                        return;
                    }
                    // getDateNum's result plus one gives an inclusive day count, so a value below
                    // 1 means getDateNum returned a negative number and the date pair is refused.
                    int tsnum = CommonClass.getDateNum(getText(edi_ccsjks),getText(edi_ccsjjs))+1;//得到差旅天数
                    if (tsnum<1){
                        ShowDialog.showToast(myActivity,"请选择正确的出差时间");
                        return;
                    }
                    // A car is only required when the car toggle is on; edi_clxz gets text only
                    // after a car in the "在位" state is picked.
                    if (mrdzTogBtn.isChecked()){
                        if (TextUtils.isEmpty(getText(edi_clxz))){
                            ShowDialog.showToast(myActivity,"请选择车辆");
                            return;
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }


                // Reached only when no check above returned early.
                initPostData();
            }
            if (v==edi_name){//选择人员
                Map<String, String> params =new  HashMap<String, String>();
                // The current selection JSON is passed to the picker under "yxry"; it stays empty
                // until the picker has returned once.
                params.put("yxry",xzry);
                // Request code 7002 is the one onActivityResult matches to read the picked people
                // back.
                setIntPutfou(Ryxz_TxlActivity.class,params,7002);
            }
            if (v==edi_ccsjks){
                initDataDialog(edi_ccsjks);
            }
            if (v==edi_ccsjjs){
                initDataDialog(edi_ccsjjs);
            }
            if (v==edi_clxz){
                initCLDialog();
            }
        }
    };
    Message_2202 message_2202 = new Message_2202();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccsq_xjactivity);
        title=getTe(R.id.title_text);
        title.setText("新建出差事项");

        maintitle=getRela(R.id.main_title);
        if (CommonClass.getappVersion(myActivity).equals("政务版")){//政务版本
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        }else {//企业版
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title_you=getTe(R.id.title_you);
        title_you.setText("提交");
        title_you.setOnClickListener(onclick);

        initView();
        initData();
        initPost();
    }
    private void initView(){
        box_tsxx=getBox(R.id.box_tsxx);
        box_fsdx=getBox(R.id.box_fsdx);
        edi_name=(EditText)findViewById(R.id.edi_name);
       edi_cszw=(EditText)findViewById(R.id.edi_cszw);
       edi_zw=(EditText)findViewById(R.id.edi_zw);
        lin_ccdd=(LinearLayout) findViewById(R.id.lin_ccdd);

        edi_ccsy=(EditText)findViewById(R.id.edi_ccsy);
        edi_ccsjks=(EditText)findViewById(R.id.edi_ccsjks);
        edi_ccsjjs=(EditText)findViewById(R.id.edi_ccsjjs);
        tv_tsnum=(TextView)findViewById(R.id.tv_tsnum);

        mrdzTogBtn=(ToggleButton)findViewById(R.id.mrdzTogBtn);
        lin_clzt=(LinearLayout)findViewById(R.id.lin_clzt);
        edi_clxz=(EditText)findViewById(R.id.edi_clxz);

        edi_name.setOnClickListener(onclick);
        edi_ccsjks.setOnClickListener(onclick);
        edi_ccsjjs.setOnClickListener(onclick);
        edi_clxz.setOnClickListener(onclick);
        // Shows the car-selection block only while the toggle is checked; hiding it does not clear
        // a car already chosen.
        mrdzTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if (isChecked){
                    lin_clzt.setVisibility(View.VISIBLE);
                }else {
                    lin_clzt.setVisibility(View.GONE);
                }
            }
        });



    }
    private void initData(){
        // The SMS option is hidden and unchecked here, so IsSms is submitted from this unchecked
        // box.
        box_fsdx.setVisibility(View.GONE);
        box_fsdx.setChecked(false);

        Message_1002 login = CommonMethod_Share.getLogin(myActivity);
         // Seeds the traveller lists with the logged-in user so a form submitted without opening
         // the picker still has one traveller.
         edi_name.setText(login.RealName+"；共1人");
        usernames.add(login.UserName);
        realnames.add(login.RealName);

        // Both dates start as the same date from CommonClass.getDate2, and initTimenum shows the
        // matching count right away.
        edi_ccsjks.setText(CommonClass.getDate2());
        edi_ccsjjs.setText(CommonClass.getDate2());
        initTimenum();

        // Adds the first route row with its add icon showing.
        initTJccdd();
    }
    private void initTimenum(){//计算出差的天数
        int tsnum = CommonClass.getDateNum(getText(edi_ccsjks),getText(edi_ccsjjs))+1;//得到差旅天数
        tv_tsnum.setText("共"+tsnum+"天");
    }

    /** Whether a route row has both ends; otherwise a toast names the missing one. */
    private boolean routeFilled(View row) {
        if (TextUtils.isEmpty(getText((EditText) row.findViewById(R.id.edi_cfqsd)))){
            ShowDialog.showToast(myActivity,"请填写出发地");
            return false;
        }
        if (TextUtils.isEmpty(getText((EditText) row.findViewById(R.id.edi_cfmdd)))){
            ShowDialog.showToast(myActivity,"请填写目的地");
            return false;
        }
        return true;
    }

    /**
     * Inflates one route row, appends it to lin_ccdd and viewlist, and wires its add and delete
     * icons. Add calls this method again, so rows form a chain in which only the newest can spawn
     * another.
     */
    private void initTJccdd() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.ccsq_xj_ccdditem, null);
        final ImageView img_tj = (ImageView)view.findViewById(R.id.img_tj);
        final ImageView img_del = (ImageView)view.findViewById(R.id.img_del);

        img_tj.setVisibility(View.VISIBLE);
        img_del.setVisibility(View.GONE);

        final View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v==img_tj){//添加
                    //先判断是否填完定的位置
                    if (!routeFilled(view)){
                        return;
                    }

                    // At four rows the add tap is refused, so at most four rows can exist.
                    if (viewlist.size()==4){
                        ShowDialog.showToast(myActivity,"添加出差地点已达上限");
                        return;
                    }
                    // The current row trades its add icon for delete before the next row is
                    // created, keeping add on the last row only.
                    img_tj.setVisibility(View.GONE);
                    img_del.setVisibility(View.VISIBLE);

                    initTJccdd();
                }
                if (v==img_del){//删除
                    // Delete asks for confirmation first, then removes the row from both the
                    // layout and viewlist so the two stay in step.
                    ShowDialog.showTwoBtn(myActivity, "温馨提示", "确定删除当前出差地点吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                        @Override
                        public void Clickpos() {
                            lin_ccdd.removeView(view);
                            viewlist.remove(view);
                        }
                        @Override
                        public void Clickneg() {}
                    });
                }
            }
        };
        img_tj.setOnClickListener(clickListener);
        img_del.setOnClickListener(clickListener);
        lin_ccdd.addView(view);
        viewlist.add(view);
    }
    private void initCLDialog(){
        listviewDialog = new ListviewDialog(myActivity, new ListviewDialog.ItemClick() {
            @Override
            public void onPosition(int position) {
                try {
                    // Only cars whose state is exactly "在位" can be chosen; other taps keep the
                    // dialog open and show a toast.
                    if (message_2202.CarList.get(position).Car_State.equals("在位")){
                        Car=message_2202.CarList.get(position);
                        edi_clxz.setText(Car.Car_PlateNumber);
                        listviewDialog.dismiss();
                    } else {
                        ShowDialog.showToast(myActivity,"请选择车辆状态为（在位）的车辆");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onText(String str) {
            }
        });
        listviewDialog.setTitle("请选择车辆");
        List<String> list =new  ArrayList<>();
        for (int i=0;i<message_2202.CarList.size();i++){
            // Each entry shows name, a full-width space, plate number, then the state on a second
            // line; positions match CarList indexes, which onPosition relies on.
            list.add(message_2202.CarList.get(i).Car_Name+"　"+message_2202.CarList.get(i).Car_PlateNumber+"\n状态："+message_2202.CarList.get(i).Car_State);
        }
        listviewDialog.setMsg(list);
        // The dialog is closed only by the explicit dismiss after a valid pick.
        listviewDialog.setISdismiss(false);
        listviewDialog.show();
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode==RESULT_OK){
            if (reqCode==7002){//人员选择
                // A picker result replaces the whole traveller list, including the default
                // logged-in user.
                usernames.clear();
                realnames.clear();
                xzry=data.getStringExtra("ryxz");

                Map<String,String> shups =new LinkedHashMap<>();
                shups = GsonUtil.GsonToMaps(xzry);

                String ryxz="";
                for (Map.Entry<String, String> entry : shups.entrySet()) {
                    // Keys become usernames and values become real names, in the map's iteration
                    // order, so both lists share indexes.
                    usernames.add(entry.getKey());//按照顺序存储id,名字
                    realnames.add(entry.getValue());//按照顺序存储id,名字
                    ryxz+=entry.getValue()+",";
                }
                // Drops the trailing comma before adding the count. For example, names 张三 and 李四
                // give "张三,李四；共2人".
                if (!TextUtils.isEmpty(ryxz)){//如果不是空的
                    edi_name.setText(ryxz.subSequence(0,ryxz.length()-1)+"；共"+shups.size()+"人");
                }else {
                    edi_name.setText(ryxz);
                }
            }
        }
    }

    /*  日期选择器*/
    private void initDataDialog(final EditText eText) {
        DataDialog dialog = new DataDialog(this, new DataDialog.DataListener() {
            @Override
            public void onData(String time) {
                eText.setText(time);
                initTimenum();
            }
        });
        // The picker always opens on the getDate2 date, not on the date already in the field.
        dialog.setinitData(CommonClass.getDate2());
        dialog.show();
    }

    /*查询可选车辆信息*/
    private void initPost(){
        Message_1002 login=CommonMethod_Share.getLogin(myActivity);
        final Message_2201  message_2201=new Message_2201();
        message_2201.EnterpriseCode=login.EnterpriseCode;

        // Requests the car list for the user's enterprise; the result replaces message_2202, which
        // initCLDialog later reads.
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...",message_2201, true,new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String object) {
                message_2202=GsonUtil.GsonToBean(object, Message_2202.class);
            }
            @Override
            public void onFailure() { }
        });
    }


    /**
     * JSON map of username to real name last returned by the picker, sent back to it on the next
     * open.
     */
    private String xzry="";//所选人员
    private List<String> usernames =new ArrayList<>();
    private List<String> realnames =new ArrayList<>();

    /*提交数据*/
    private void initPostData(){
        Message_1002 login = CommonMethod_Share.getLogin(myActivity);
        Message_2305 message_2305=new Message_2305();
        try {
            message_2305.UserName=login.UserName;//当前登录用户名
            message_2305.IsMsg= box_tsxx.isChecked();
            message_2305.IsSms= box_fsdx.isChecked();
            message_2305.SZCS=getText(edi_cszw);
            message_2305.ZW=getText(edi_zw);
            // The traveller count comes from the usernames list, not from the text in edi_name.
            message_2305.CCRS=usernames.size();
            String CCDDLB="";
            for (int i=0;i<viewlist.size();i++){
                EditText edi_cfqsd = (EditText) viewlist.get(i).findViewById(R.id.edi_cfqsd);
                EditText edi_cfmdd = (EditText) viewlist.get(i).findViewById(R.id.edi_cfmdd);
                // Each row becomes "start:destination|", so two rows give "北京:上海|上海:广州|", with a
                // trailing separator.
                CCDDLB+=getText(edi_cfqsd)+":"+getText(edi_cfmdd)+"|";//"北京:上海|上海市:广州|湛江市:海口|";
            }
            message_2305.CCDDLB=CCDDLB;
            // The main destination is the destination of the last row in viewlist.
            message_2305.CCDD=getText((EditText) viewlist.get(viewlist.size()-1).findViewById(R.id.edi_cfmdd));//目的地数据
            message_2305.CCSY=getText(edi_ccsy);
            message_2305.CCKSSJ=getText(edi_ccsjks);
            message_2305.CCJZSJ=getText(edi_ccsjjs);
            // With the car toggle off, the car fields are sent as "否", an empty plate and id 0.
            if (mrdzTogBtn.isChecked()){
                message_2305.SFDC="是";
                message_2305.CPH=Car.Car_PlateNumber;
                message_2305.CLID=Car.ID;
            }else {
                message_2305.SFDC="否";
                message_2305.CPH="";
                message_2305.CLID=0;
            }
            String CCRR="";
            for (int i=0;i<usernames.size();i++){
                CCRR+=","+usernames.get(i);
            }
            // Every username gets a leading comma and the list ends with one more, so users a and
            // b give ",a,b,".
            message_2305.CCRUserNames=CCRR+",";

            String CCRs="";
            for (int i=0;i<realnames.size();i++){
                if (i==0){
                    CCRs+=realnames.get(i);
                }else {
                    CCRs+=","+realnames.get(i);
                }
            }
            // Real names are comma-joined with no outer commas and wrapped in brackets, for
            // example "[张三,李四]".
            message_2305.CCRRealNames="["+CCRs+"]";

        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i("mylog", "message_2305-----"+GsonUtil.GsonString(message_2305));
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...",message_2305, true,new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String object) {
                Message_2306 message_2306=GsonUtil.GsonToBean(object, Message_2306.class);
                // Only on success does the screen report RESULT_OK and leave. Otherwise the
                // server's Result text is shown and the form stays open for another try.
                if (message_2306.Success){
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity,"事项提交成功！");
                    goback(null);
                }else {
                    ShowDialog.showAlert(myActivity,message_2306.Result);
                }
            }
            @Override
            public void onFailure() { }
        });
    }

}
