/*
 * Shows a form for creating or editing one vehicle record and sends the result to the server.
 * Whether the screen is in edit mode depends on the "item" extra. If it is present, it is parsed
 * into car, the fields are filled in, and the delete and save buttons appear. If it is absent,
 * only the title-bar submit action is shown. Saving and deleting each post one request. Both read
 * the reply as Message_2204, set RESULT_OK on success and close the screen. Otherwise they show
 * the server's Result text.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2202;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2203;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2204;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2205;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ListviewDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.Arrays;

public class Clgl_xjActivity extends BaseActivity {
    private TextView title, title_you;
    private RelativeLayout maintitle;
    private EditText edi_name, edi_cph, edi_clzt, edi_bz;
    private Button btn_del, btn_xg;
    private LinearLayout lin_btn;
    /**
     * Starts as an empty Car rather than null, so initPost can read car.ID in create mode without
     * a null check. In that mode the ID sent is the Car's default value.
     */
    private Message_2202.Car car = new Message_2202.Car();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clgl_xjactivity);
        title = getTe(R.id.title_text);
        title.setText("新建车辆");
        maintitle = getRela(R.id.main_title);
        // The header colour depends on the version string: "政务版" gets zwb_zsd, and any other value
        // gets qyb_zsd.
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title_you = getTe(R.id.title_you);
        title_you.setText("提交");
        title_you.setOnClickListener(onclick);
        // Hidden here so nothing shows before initData decides the mode; initData makes it visible
        // only when no "item" extra was passed.
        title_you.setVisibility(View.GONE);
        initView();
        initData();
    }

    private void initView() {
        edi_name = getEt(R.id.edi_name);
        edi_cph = getEt(R.id.edi_cph);
        edi_clzt = getEt(R.id.edi_clzt);
        edi_bz = getEt(R.id.edi_bz);
        btn_del = getBtn(R.id.btn_del);
        btn_xg = getBtn(R.id.btn_xg);
        lin_btn = getLine(R.id.lin_btn);
        btn_del.setOnClickListener(onclick);
        btn_xg.setOnClickListener(onclick);
    }

    /**
     * A non-empty "item" string means edit mode, and it is treated as JSON for Message_2202.Car.
     * An empty or missing value means create mode.
     */
    private void initData() {
        if (!TextUtils.isEmpty(getInt("item"))) {

            car = GsonUtil.GsonToBean(getInt("item"), Message_2202.Car.class);
            // The status picker is attached only in edit mode, so create mode never opens the
            // state list dialog.
            edi_clzt.setOnClickListener(onclick);
            title_you.setVisibility(View.GONE);
            lin_btn.setVisibility(View.VISIBLE);
            edi_name.setText(car.Car_Name);
            edi_cph.setText(car.Car_PlateNumber);
            edi_clzt.setText(car.Car_State);
            edi_bz.setText(car.Remark);
        } else {
            // A new vehicle starts with status "在位", which is the first of the two choices the
            // picker offers in edit mode.
            edi_clzt.setText("在位");
            title_you.setVisibility(View.VISIBLE);
            lin_btn.setVisibility(View.GONE);
        }
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The title-bar submit (create mode) and btn_xg (edit mode) both go through initPost.
            // Create and update are therefore the same request, told apart only by car.ID.
            if (v == title_you) {
                initPost();
            }
            if (v == edi_clzt) {
                ListviewDialog listDialog = new ListviewDialog(myActivity, new ListviewDialog.ItemClick() {
                    @Override
                    public void onText(final String text) {
                        edi_clzt.setText(text);
                    }

                    @Override
                    public void onPosition(int position) {

                    }
                });
                listDialog.setTitle("请选择状态");
                String[] items = new String[]{"在位", "维修"};
                listDialog.setMsg(Arrays.asList(items));
                listDialog.show();
            }
            if (v == btn_del) {
                // Deleting first asks for confirmation; only the positive button calls initDel,
                // and the negative button does nothing.
                ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定删除当前车辆信息吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                    @Override
                    public void Clickpos() {
                        initDel();
                    }

                    @Override
                    public void Clickneg() {

                    }
                });
            }
            if (v == btn_xg) {
                initPost();
            }
        }
    };

    /**
     * Stops with a toast at the first empty required field: name is checked before plate number.
     * Status and remark are sent as they are, even when empty.
     */
    private void initPost() {
        if (TextUtils.isEmpty(getText(edi_name))) {
            ShowDialog.showToast(myActivity, "请输入名称");
            return;
        }
        if (TextUtils.isEmpty(getText(edi_cph))) {
            ShowDialog.showToast(myActivity, "请输入车牌号");
            return;
        }
        // The user name recorded with the change comes from the login data held by
        // CommonMethod_Share.
        Message_1002 message_1002 = CommonMethod_Share.getLogin(myActivity);
        Message_2203 message_2203 = new Message_2203();
        message_2203.AddUserName = message_1002.UserName;
        message_2203.ID = car.ID;
        message_2203.Car_Name = getText(edi_name);
        message_2203.Car_PlateNumber = getText(edi_cph);
        message_2203.Car_State = getText(edi_clzt);
        message_2203.Remark = getText(edi_bz);
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_2203, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String msg) {
                Message_2204 message_2204 = GsonUtil.GsonToBean(msg, Message_2204.class);
                // Success sets RESULT_OK before goback, so the calling screen can tell that the
                // list changed and reload it.
                if (message_2204.Success == true) {
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "车辆信息上传成功");
                    goback(null);
                } else {
                    ShowDialog.showAlert(myActivity, message_2204.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Sends only the loaded car's ID. It is reachable only from btn_del, which is visible only in
     * edit mode, so car holds parsed data here.
     */
    private void initDel() {
        Message_2205 message_2205 = new Message_2205();
        message_2205.Car_Id = car.ID;
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_2205, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String msg) {
                Message_2204 message_2204 = GsonUtil.GsonToBean(msg, Message_2204.class);
                if (message_2204.Success == true) {
                    setResult(RESULT_OK);
                    ShowDialog.showToast(myActivity, "车辆信息删除成功");
                    goback(null);
                } else {
                    ShowDialog.showAlert(myActivity, message_2204.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
