/*
 * Changes the logged-in user's password. onCreate tints the title bar and reads a "password"
 * value; when that value is non-empty, the screen runs in a forced mode where a weak password must
 * be changed. The OK button runs validate, and only if it passes does initData post a Message_1003
 * built from the saved login's Telephone and the entered passwords. When the reply's State is
 * empty, forced mode clears the stored password and opens LoginActivity, while normal mode stores
 * the new password; any other State is shown in a dialog.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1004;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

//修改密码页面
public class XgmmActivity extends BaseActivity {

    private TextView tv_title;
    private RelativeLayout maintitle;
    private EditText edi_dqmm;
    private EditText edi_xdmm;
    private EditText edi_qrmm;
    private Button btn_ok;
    /**
     * Stays empty unless getInt("password") returns something; a non-empty value marks forced
     * mode, which is checked again in onBackPressed and after a successful change.
     */
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xgmm_activity);
        maintitle = getRela(R.id.main_title);
        // Any edition string other than "政务版" falls through to the qyb colour.
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }

        tv_title = getTe(R.id.title_text);
        tv_title.setText("修改密码");
        password = getInt("password");
        // In forced mode the left title image is hidden and an alert is raised, which steers the
        // user towards changing the password first.
        if (!TextUtils.isEmpty(password)) {
            getImgview(R.id.img_zuo).setVisibility(View.GONE);
            ShowDialog.showAlert(myActivity, "您的登录密码为弱口令密码，请修改密码后重新登录");
        }
        initView();

    }

    @Override
    public void onBackPressed() {
        // In forced mode back goes to showTuichu instead of closing, so the screen cannot simply
        // be dismissed.
        if (!TextUtils.isEmpty(password)) {
            ShowDialog.showTuichu(XgmmActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        edi_dqmm = getEt(R.id.edi_dqmm);
        edi_xdmm = getEt(R.id.edi_xdmm);
        edi_qrmm = getEt(R.id.edi_qrmm);
        btn_ok = getBtn(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    initData();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: current empty, new empty, new rejected by
     * PasswordCheck, confirm empty, then new and confirm differ. For example, new "abc123" with
     * confirm "abc124" fails only the last check if PasswordCheck accepts it.
     */
    private boolean validate() {
        try {

            if (getEtText(edi_dqmm).equals("")) {

                ShowDialog.showToast(this, "请输入当前密码");
                return false;
            }


            if (getEtText(edi_xdmm).equals("")) {

                ShowDialog.showToast(this, "请输入新的密码");
                return false;
            }

            if (!CommonClass.PasswordCheck(myActivity, getEtText(edi_xdmm), true)) {
                return false;
            }

            if (getEtText(edi_qrmm).equals("")) {

                ShowDialog.showToast(this, "请再次输入新的密码");
                return false;
            }

            if (!getEtText(edi_xdmm).equals(getEtText(edi_qrmm))) {

                ShowDialog.showToast(this, "两次新密码输入不一致");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void initData() {
        Message_1002 datamsg = CommonMethod_Share.getLogin(myActivity);

        Message_1003 message_1003 = new Message_1003();
        message_1003.Telephone = datamsg.Telephone;
        message_1003.OldPassword = getEtText(edi_dqmm);
        // Taken from the confirm field, which validate has already required to equal the
        // new-password field.
        message_1003.NewPassword = getEtText(edi_qrmm);


        MyHttpReq myreq = new MyHttpReq(myActivity);
        myreq.getHttpPost("正在上传数据...", message_1003, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {

                Message_1004 message_1004 = GsonUtil.GsonToBean(result, Message_1004.class);
                // An empty State means success; any other text is the server's message.
                if (message_1004.State.equals("")) {
                    if (!TextUtils.isEmpty(password)) {
                        // Forced mode wipes the saved password and sends the user to log in again;
                        // normal mode saves the new password in its place.
                        CommonMethod_Share.setToShare(myActivity, "SHARE_LOGIN_PASSWORD", "");
                        setInt(LoginActivity.class);
                        ShowDialog.showToast(myActivity, "密码修改成功,请重新登录");
                    } else {
                        CommonMethod_Share.setToShare(myActivity, "SHARE_LOGIN_PASSWORD", getEtText(edi_qrmm));
                        ShowDialog.showToast(myActivity, "密码修改成功");
                    }
                    goback(null);
                } else {

                    ShowDialog.showAlertfinish(myActivity, "", message_1004.State);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }


}
