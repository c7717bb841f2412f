/*
 * Login screen that restores saved credentials, logs in against the server and routes to the next
 * screen. initData fills in the saved account, plus the password when it was remembered, and logs
 * in automatically when both are saved and the network is up. initLogin sends a Message_1001 with
 * credentials and device details. A non-null Message_1002 reply is persisted by
 * saveSharePreferences, then the user goes either to the password-change screen or the main
 * screen. The back key opens an exit dialog instead of leaving.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.DeviceIdUitl;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.MacUtil;
import com.example.compoundbuttonview.view.CheckSwitchButton;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button login_dl;
    private EditText login_name, login_password;
    private TextView login_bbh, login_wjma;
    private String appVersion;
    private ImageView login_img;
    private CheckSwitchButton mSwithcButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        initData();
    }

    private void initView() {
        login_img = getImgview(R.id.login_img);
        // The background URL comes from the app config key "背景图片". Picasso shows splash_mr while
        // loading and on error; the layout's default image stays when the key is empty.
        String beijingtu = getAppConfig("背景图片");
        if (!TextUtils.isEmpty(beijingtu)) {
            Picasso.with(this).load(beijingtu).fit().placeholder(R.drawable.splash_mr).error(R.drawable.splash_mr).into(login_img);
        }
        login_wjma = getTe(R.id.login_wjma);
        login_bbh = getTe(R.id.login_bbh);
        login_name = getEt(R.id.login_name);
        login_password = getEt(R.id.login_password);
        login_dl = getBtn(R.id.login_dl);
        login_dl.setOnClickListener(this);
        login_wjma.setOnClickListener(this);
        mSwithcButton = (CheckSwitchButton) findViewById(R.id.mSwithcButton);
    }

    private void initData() {
        try {
            appVersion = CommonClass.getappVersion(this);
            if (!TextUtils.isEmpty(appVersion)) {
                if (appVersion.equals("政务版")) {
                    login_dl.setTextColor(getResources().getColor(R.color.zwb_zsd));
                } else {
                    login_dl.setTextColor(getResources().getColor(R.color.qyb_zsd));
                }
            }
            // 获取需要设置图Drawable对象
            Drawable name = getResources().getDrawable(R.drawable.longin_names);
            // setCompoundDrawables draws using the drawable's own bounds, so bounds (50×50 here)
            // must be set first or the icon has no size.
            name.setBounds(0, 0, 50, 50);
            login_name.setCompoundDrawables(name, null, null, null);
            Drawable pasd = getResources().getDrawable(R.drawable.longin_pass);
            pasd.setBounds(0, 0, 50, 50);
            login_password.setCompoundDrawables(pasd, null, null, null);
            // The label shows the same "3.6" that initLogin sends as VersionNumber, so both must
            // change together.
            String version = "3.6";
            login_bbh.setText("v" + version);
            String name_sh = CommonMethod_Share.getFrShare(this, "SHARE_LOGIN_USERNAME");
            String pas_sh = CommonMethod_Share.getFrShare(this, "SHARE_LOGIN_PASSWORD");
            if (!name_sh.equals("")) {
                login_name.setText(name_sh);
            }
            // The switch state is restored from whether a password was saved; saveSharePreferences
            // stores the password only when the switch was on.
            if (!pas_sh.equals("")) {
                login_password.setText(pas_sh);
                mSwithcButton.setChecked(true);
            } else {
                mSwithcButton.setChecked(false);
            }
            // Auto-login runs only with both values saved and the network available. Otherwise the
            // user has to press the login button.
            if (!name_sh.equals("") && !pas_sh.equals("") && CommonClass.NetWorkStatus(this)) {
                initLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        if (view == login_dl) {
            if (validate()) {
                if (CommonClass.NetWorkStatus(this)) {
                    initLogin();
                }
            }
        }
        if (view == login_wjma) {
            // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
            // without the user.
            ShowDialog.showTwoBtn(this, "温馨提示", "为保障用户信息安全，忘记密码请联系本公司专业人员，电话：010—55550100", "拨号", "取消", new ShowDialog.showTwoBtnfaec() {
                @Override
                public void Clickpos() {
                    Intent inten = new Intent();
                    inten.setAction(Intent.ACTION_DIAL);
                    inten.setData(Uri.parse("tel:" + "010—55550100"));
                    startActivity(inten);
                }

                @Override
                public void Clickneg() {

                }
            });
        }
    }

    /**
     * 验证请求传递值
     *
     * @return true:请求传递值合法，false:请求传递值不合法
     */
    private boolean validate() {
        // Checks the account first, then the password, showing one toast for the first empty
        // field. An exception while reading the fields is treated as valid input.
        try {
            if (getEtText(login_name).equals("")) {
                ShowDialog.showToast(this, "请输入账号");
                return false;
            } else if (getEtText(login_password).equals("")) {
                ShowDialog.showToast(this, "请输入密码");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * 数据保存
     */
    private void saveSharePreferences(String bean, String QydmId, boolean isChecked) {

        // The account is always stored, and the password is stored or blanked according to the
        // switch. The serialized login reply and the enterprise code are stored under their own
        // keys.
        try {
            // 保存输入的账号
            CommonMethod_Share.setToShare(this, "SHARE_LOGIN_USERNAME", getEtText(login_name));

            if (isChecked) {
                // 保存输入的密码
                CommonMethod_Share.setToShare(this, "SHARE_LOGIN_PASSWORD", getEtText(login_password));
            } else {
                // 释放输入的密码
                CommonMethod_Share.setToShare(this, "SHARE_LOGIN_PASSWORD", "");
            }
            // 保存登录返回数据和企业代码
            CommonMethod_Share.setToShare(this, "SHARE_LOGIN_TEXTE", bean);
            CommonMethod_Share.setToShare(this, "SHARE_QYDM_POST", QydmId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录
    private void initLogin() {
        // Declared final so the success callback can reuse the typed password for the strength
        // check and the password-change extra.
        final Message_1001 message_1001 = new Message_1001();
        message_1001.Telephone = getEtText(login_name);
        message_1001.Password = getEtText(login_password);
        message_1001.DeviceType = getResources().getString(R.string.type);
        message_1001.SysVersion = CommonClass.getInfo(this, 4);
        message_1001.PhoneModel = CommonClass.getInfo(this, 2);
        message_1001.VersionNumber = "3.6";//版本号
        message_1001.AppList = CommonClass.getPhoneAppInfos(this);
        // getDevicesID returns an array whose index 0 is sent as IMEI and index 1 as IMSI; it is
        // called once per field.
        message_1001.IMEI = DeviceIdUitl.getDevicesID(myActivity)[0];
        message_1001.IMSI = DeviceIdUitl.getDevicesID(myActivity)[1];
        message_1001.MAC_ADDR = MacUtil.getMac(myActivity);
        // The three location fields are always sent as empty strings.
        message_1001.WZ_MS = "";
        message_1001.WZ_ZB_LAT = "";
        message_1001.WZ_ZB_LNG = "";

        new MyHttpReq(myActivity).getHttpPost("正在登录...", message_1001, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String resultbean) {
                Log.i("mylog", "----------------登录成功---------");
                // 保存数据
                Message_1002 message_1002 = GsonUtil.GsonToBean(resultbean, Message_1002.class);
                // A reply that does not parse into Message_1002 stops here, so nothing is saved
                // and no screen is opened.
                if (message_1002 == null) {
                    ShowDialog.showAlertfinish(myActivity, "提示：", "登录返回数据异常，请联系管理员");
                    return;
                }
                // Login data is saved before navigating, so the next screen can read it from
                // shared preferences.
                saveSharePreferences(GsonUtil.GsonString(message_1002), message_1002.EnterpriseCode, mSwithcButton.isChecked());

                // If the typed password fails CommonClass.PasswordCheck, XgmmActivity opens with
                // that password as the "password" extra; otherwise MainActivity opens. Either way
                // goback(null) follows.
                boolean passwordCheck = CommonClass.PasswordCheck(myActivity, message_1001.Password, false);
                if (!passwordCheck) {
                    //跳转修改密码
                    Map<String, String> map = new HashMap<>();
                    map.put("password", message_1001.Password);
                    setIntPut(XgmmActivity.class, map);
                } else {
                    setInt(MainActivity.class);
                }
                goback(null);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and shows the exit dialog; other keys go to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ShowDialog.showTuichu(LoginActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
