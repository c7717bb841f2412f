/*
 * Form for creating a leave request: it prefills name, sex, post and years of service from the
 * stored login, sets both dates to today and shows the inclusive day count. Tapping a date field
 * opens a date dialog whose pick updates the field and the count. Submit checks the fields in
 * order, stopping with a toast at the first problem, then initPostData builds Message_2405 and
 * posts it. On success it sets RESULT_OK, which the list screen handles under request code 2405.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2405;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2406;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.DataDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

public class Qjsq_xjActivity extends BaseActivity {
    private TextView title, title_you;
    private RelativeLayout maintitle;
    /**
     * box_fsdx is hidden and unchecked in initData, so the user cannot turn IsSms on.
     */
    private CheckBox box_tsxx, box_fsdx;

    private EditText edi_name, edi_zw, edi_gzsj, edi_lxfs, edi_qjsjks, edi_qjsjjs, edi_qjsy, edi_jjrts;
    private RadioButton rad_xb1, rad_xb2, rad_lx1, rad_lx2;
    private TextView tv_tsnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qjsq_xjactivity);
        title = getTe(R.id.title_text);
        title.setText("新建请休假事项");
        maintitle = getRela(R.id.main_title);
        String appVersion = CommonClass.getappVersion(myActivity);
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }

        title_you = getTe(R.id.title_you);
        title_you.setText("提交");
        title_you.setOnClickListener(onclick);

        initView();
        initData();
    }

    private void initView() {
        box_tsxx = getBox(R.id.box_tsxx);
        box_fsdx = getBox(R.id.box_fsdx);

        edi_name = getEt(R.id.edi_name);
        rad_xb1 = (RadioButton) findViewById(R.id.rad_xb1);
        rad_xb2 = (RadioButton) findViewById(R.id.rad_xb2);
        rad_lx1 = (RadioButton) findViewById(R.id.rad_lx1);
        rad_lx2 = (RadioButton) findViewById(R.id.rad_lx2);

        edi_zw = getEt(R.id.edi_zw);
        edi_gzsj = getEt(R.id.edi_gzsj);
        edi_lxfs = getEt(R.id.edi_lxfs);
        edi_qjsjks = getEt(R.id.edi_qjsjks);
        edi_qjsjjs = getEt(R.id.edi_qjsjjs);
        tv_tsnum = getTe(R.id.tv_tsnum);
        edi_qjsy = getEt(R.id.edi_qjsy);
        edi_jjrts = getEt(R.id.edi_jjrts);

        // The two date fields take their value from DataDialog through onclick.
        edi_qjsjks.setOnClickListener(onclick);
        edi_qjsjjs.setOnClickListener(onclick);
    }


    private void initData() {

        box_fsdx.setVisibility(View.GONE);
        box_fsdx.setChecked(false);


        Message_1002 login = CommonMethod_Share.getLogin(myActivity);
        edi_name.setText(login.RealName);
        // Either female string checks rad_xb2; any other Sex value checks rad_xb1.
        if (login.Sex.equals("女") || login.Sex.equals("女士")) {
            rad_xb1.setChecked(false);
            rad_xb2.setChecked(true);
        } else {
            rad_xb1.setChecked(true);
            rad_xb2.setChecked(false);
        }
        edi_zw.setText(login.Post);
        // With no RZSJ the field stays editable and nian is read from the typed value on submit.
        // nian is posted as GZSJ.
        if (TextUtils.isEmpty(login.RZSJ)) {
            edi_gzsj.setFocusable(true);
        } else {
            edi_gzsj.setFocusable(false);
            // Whole years from RZSJ to today, by integer division of days: 800 days gives 2.
            nian = CommonClass.getDateNum(login.RZSJ, CommonClass.getDate2()) / 365;
            edi_gzsj.setText(nian + "年");
        }

        // Both ends start on today, so the count shown is the same-day span.
        edi_qjsjks.setText(CommonClass.getDate2());
        edi_qjsjjs.setText(CommonClass.getDate2());
        initTimenum();
    }

    /**
     * Years of service posted as GZSJ, either derived from RZSJ in initData or parsed from the
     * field on submit.
     */
    private int nian;

    private void initTimenum() {
        // Adds one so both end dates count: if getDateNum gives 2 for the chosen dates, the label
        // reads 共3天；.
        int num = CommonClass.getDateNum(getText(edi_qjsjks), getText(edi_qjsjjs)) + 1;
        tv_tsnum.setText("共" + num + "天；");
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == title_you) {
                // Any exception in the checks, such as a non-numeric year or holiday count, lands
                // in the catch and shows one generic toast.
                try {
                    if (TextUtils.isEmpty(getText(edi_name))) {
                        ShowDialog.showToast(myActivity, "请填写姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(getText(edi_zw))) {
                        ShowDialog.showToast(myActivity, "请填写职务");
                        return;
                    }
                    if (TextUtils.isEmpty(getText(edi_gzsj))) {
                        ShowDialog.showToast(myActivity, "请填写工作时间");
                        return;
                    }
                    if (edi_gzsj.isFocusable()) {
                        // Strips the 年 suffix before parsing, so "5年" gives 5.
                        nian = Integer.valueOf(getText(edi_gzsj).replace("年", "").trim());
                    }
                    // A non-empty result from getMobilephone is taken as the error text: it is
                    // shown and the submit stops.
                    if (!TextUtils.isEmpty(CommonClass.getMobilephone(getText(edi_lxfs)))) {
                        ShowDialog.showToast(myActivity, CommonClass.getMobilephone(getText(edi_lxfs)));
                        return;
                    }
                    //时间判断
                    int timenum = CommonClass.getDateNum(getText(edi_qjsjks), getText(edi_qjsjjs)) + 1;
                    // An end date before the start drives the count below 1 and blocks the submit.
                    if (timenum < 1) {
                        ShowDialog.showToast(myActivity, "请选择正确的时间");
                        return;
                    }
                    if (TextUtils.isEmpty(getText(edi_jjrts))) {
                        ShowDialog.showToast(myActivity, "请填写节假日天数");
                        return;
                    }
                    Integer jjrts = Integer.valueOf(getText(edi_jjrts));

                    // Holidays may not exceed the span: 5 days with 6 holidays gives -1 and is
                    // rejected.
                    int num = timenum - jjrts;
                    if (num < 0) {
                        ShowDialog.showToast(myActivity, "请选择正确的请假时间或填写正确的节假日天数");
                        return;
                    }

                    if (TextUtils.isEmpty(getText(edi_qjsy))) {
                        ShowDialog.showToast(myActivity, "请填写请假事由");
                        return;
                    }
                    initPostData();
                } catch (Exception e) {
                    ShowDialog.showToast(myActivity, "数据填写不正确，请正确填写");
                }
            }

            if (v == edi_qjsjks) {
                initDataDialog(edi_qjsjks);
            }
            if (v == edi_qjsjjs) {
                initDataDialog(edi_qjsjjs);
            }
        }
    };

    /**
     * The dialog always opens on today rather than the field's current value; a pick writes the
     * date and recomputes the count.
     */
    private void initDataDialog(final EditText eText) {
        DataDialog dataDialog = new DataDialog(Qjsq_xjActivity.this, new DataDialog.DataListener() {
            @Override
            public void onData(String s) {
                eText.setText(s);
                initTimenum();
            }
        });
        dataDialog.setinitData(CommonClass.getDate2());
        dataDialog.show();
    }

    private void initPostData() {
        Message_1002 login = CommonMethod_Share.getLogin(myActivity);
        Message_2405 message_2405 = new Message_2405();
        // An exception while filling the message is only printed, and the partly filled message is
        // still posted.
        try {
            message_2405.UserName = login.UserName;
            message_2405.IsMsg = box_tsxx.isChecked();//提示消息，box里面的值
            message_2405.IsSms = box_fsdx.isChecked();//短信     ，box里面的值，暂无用
            message_2405.XM = getText(edi_name);//姓名,text文本
            // XB and QXJLX carry the text of whichever radio button of the pair is checked.
            message_2405.XB = getText(rad_xb1.isChecked() ? rad_xb1 : rad_xb2);//性别 ,text文本
            message_2405.GZSJ = nian;//工作时间
            message_2405.ZW = getText(edi_zw);//职务,text文本
            message_2405.LXFS = getText(edi_lxfs);//联系方式，text文本
            message_2405.QJSY = getText(edi_qjsy);//text文本
            message_2405.QJKSSJ = getText(edi_qjsjks);//text文本
            message_2405.QJJZSJ = getText(edi_qjsjjs);//text文本
            // QJTS uses the same inclusive count as the submit check.
            int num = CommonClass.getDateNum(getText(edi_qjsjks), getText(edi_qjsjjs)) + 1;
            message_2405.QJTS = num;//计算
            // Falls back to 0 for an empty field, though the submit check already requires a
            // value.
            message_2405.NHJRRTS = TextUtils.isEmpty(getText(edi_jjrts)) ? 0 : Integer.valueOf(getText(edi_jjrts));//节假日天数
            message_2405.QXJLX = getText(rad_lx1.isChecked() ? rad_lx1 : rad_lx2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("mylog", "message_2305-----" + GsonUtil.GsonString(message_2405));
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_2405, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                Message_2406 message_2406 = GsonUtil.GsonToBean(data, Message_2406.class);
                // RESULT_OK is set before goback so the list screen's onActivityResult moves to
                // the third tab and reloads.
                if (message_2406.Success) {
                    setResult(Activity.RESULT_OK);
                    ShowDialog.showToast(myActivity, "事项提交成功！");
                    goback(null);
                } else {
                    // On a failed submit the server's Result text is shown and the form stays
                    // open.
                    ShowDialog.showAlert(myActivity, message_2406.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
