package com.ixvoro.yidongbangong_lhjwt;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.Melvirex.PushInitService;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_0001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_0002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_0003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_0004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.MyAlertDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.DeviceIdUitl;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.MacUtil;
import com.ixvoro.yidongbangong_lhjwt.util.ScreenManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    private ImageView splas_img;
    private LoadingDialog progressDialog;

    private String[] qxstrings = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        initView();
        Intent in = new Intent(SplashActivity.this, PushInitService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(in);
        } else {
            startService(in);
        }
        //判断是否已获得所需权限，没有则提示
        if (!checkPermissions(qxstrings)) {
            String s = getResources().getString(R.string.Permstring);
            ShowDialog.showTwoBtn(myActivity, "重要提示：", s, "确定", "", new ShowDialog.showTwoBtnfaec() {
                @Override
                public void Clickpos() {
                    initPermission();
                }

                @Override
                public void Clickneg() {

                }
            });
        } else {
            initData();
        }
    }

    /***
     * 页面初始化
     */
    private void initView() {
        splas_img = getImgview(R.id.splah_img);
        String image = getAppConfig("背景图片");
        if (!TextUtils.isEmpty(image)) {
            Picasso.with(this).load(image).fit()
                    .placeholder(R.drawable.splash_mr).error(R.drawable.splash_mr).into(splas_img);
        }
    }

    /***
     * 权限申请
     */
    private void initPermission() {
        requestPermission(qxstrings, 2);
    }

    /***
     * 权限申请成功回调
     *
     * @param permsFlag
     */
    @Override
    public void permissionSuccess(int permsFlag) {
        super.permissionSuccess(permsFlag);
        initData();
    }

    /***
     * 验证二级域名
     */
    private void initData() {
        progressDialog = new LoadingDialog(myActivity);
        progressDialog.setMsg("正在验证二级域名...");
        progressDialog.show();
        Message_0001 req = new Message_0001();
        req.SecondaryDomain = getString(R.string.ej_name);
        new MyHttpReq(myActivity).getHttpPost("正在验证二级域名...", req, false, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String strRtn) {
                Message_0002 mes = GsonUtil.GsonToBean(strRtn, Message_0002.class);
                if (mes == null) {
                    ShowDialog.showToast(SplashActivity.this, "数据解析错误");
                    progressDialog.dismiss();
                    return;
                }
                if (mes.Success) {
                    CommonMethod_Share.setToShare(SplashActivity.this, "SHARE_SPLASH_TEXTE", GsonUtil.GsonString(mes));
                    CommonMethod_Share.setToShare(myActivity, "SHARE_QYDM", getString(R.string.ej_name));
                    CommonMethod_Share.setToShare(SplashActivity.this, "AppConfigMD5", "");
                    initCSH();
                } else {
                    ShowDialog.showToast(SplashActivity.this, mes.Result);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();

            }
        });
    }

    /***
     * 获取初始化信息
     */
    private void initCSH() {
        progressDialog.setMsg("正在获取配置信息...");
        Message_0002 mess = new Message_0002();
        String data;
        data = CommonMethod_Share.getFrShare(myActivity, "SHARE_SPLASH_TEXTE");
        if (!TextUtils.isEmpty(data)) {
            mess = GsonUtil.GsonToBean(data, Message_0002.class);
        }
        String md5 = CommonMethod_Share.getFrShare(myActivity, "AppConfigMD5");
        Message_0003 req = new Message_0003();
        req.ConfigMD5 = md5;
        req.EnterpriseCode = mess.Cus.EnterpriseCode;
        req.DeviceType = getResources().getString(R.string.type);
        req.VersionNumber = "3.6";
        new MyHttpReq(myActivity).getHttpPost("正在获取配置信息...", req, false, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String strRtn) {
                Message_0004 mess = GsonUtil.GsonToBean(strRtn, Message_0004.class);
                if (mess == null) {
                    ShowDialog.showToast(SplashActivity.this, "数据解析错误");
                    progressDialog.dismiss();
                    return;
                }
                if (mess.IsNeed) {
                    CommonMethod_Share.setToShare(SplashActivity.this, "SHARE_CSHXX", GsonUtil.GsonString(mess));
                    CommonMethod_Share.setToShare(SplashActivity.this, "AppConfigMD5", mess.ConfigMD5);
                }
                if (mess.Update) {
                    progressDialog.dismiss();
                    MyAlertDialog md = new MyAlertDialog(SplashActivity.this);
                    md.setTitle("更新提示");
                    md.setMessage("更新说明：" + mess.AppVersion.Info);
                    md.setPositiveButton("更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            md.dismiss();
                            upadta = mess.AppVersion.DownloadUrl;
                            initQX();
                        }
                    });
                    if (!mess.AppVersion.MustUpdate) {
                        md.setNegativeButton("不更新", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                md.dismiss();
                                initLogin();
                            }
                        });
                    }
                    md.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                                return true;
                            }
                            return false;
                        }
                    });
                    md.show();
                } else {
                    initLogin();
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }
        });
    }

    /***
     * 判断是否需要登录
     * 需要 判断网络
     * 不需要 跳转到登陆界面
     */
    private void initLogin() {
        String username = CommonMethod_Share.getFrShare(this, "SHARE_LOGIN_USERNAME");
        String pw = CommonMethod_Share.getFrShare(this, "SHARE_LOGIN_PASSWORD");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pw)) {
            progressDialog.dismiss();
            setInt(LoginActivity.class);
            goback(null);
        } else {
            if (CommonClass.NetWorkStatus(myActivity)) {
                initdl(username, pw);
            } else {
                progressDialog.dismiss();
                setInt(LoginActivity.class);
                goback(null);
            }
        }
    }

    /***
     * 登录
     *
     * @param username
     * @param pw
     */
    private void initdl(String username, String pw) {
        progressDialog.setMsg("正在登录...");
        Message_1001 mes = new Message_1001();
        mes.Telephone = username;
        mes.Password = pw;
        mes.DeviceType = getResources().getString(R.string.type);
        mes.SysVersion = CommonClass.getInfo(this, 4);
        mes.PhoneModel = CommonClass.getInfo(this, 2);
        mes.VersionNumber = "3.6";
        mes.AppList = CommonClass.getPhoneAppInfos(this);
        mes.IMEI = DeviceIdUitl.getDevicesID(myActivity)[0];
        mes.IMSI = DeviceIdUitl.getDevicesID(myActivity)[1];
        mes.MAC_ADDR = MacUtil.getMac(myActivity);
        mes.WZ_MS = "";
        mes.WZ_ZB_LAT = "";
        mes.WZ_ZB_LNG = "";
        new MyHttpReq(myActivity).getHttpPost("正在登录...", mes, !progressDialog.isShowing(), new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String strRtn) {
                Log.i("mylog", "----------------登录成功---------" + strRtn);
                Message_1002 message_1002 = GsonUtil.GsonToBean(strRtn, Message_1002.class);
                if (message_1002 == null) {
                    ShowDialog.showAlertfinish(myActivity, "提示：", "登录返回数据异常，请联系管理员");
                    return;
                }
                CommonMethod_Share.setToShare(SplashActivity.this, "SHARE_LOGIN_TEXTE", GsonUtil.GsonString(message_1002));
                CommonMethod_Share.setToShare(SplashActivity.this, "SHARE_QYDM_POST", message_1002.EnterpriseCode);
                if (CommonClass.PasswordCheck(myActivity, mes.Password, false)) {
                    setInt(MainActivity.class);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("password", mes.Password);
                    setIntPut(XgmmActivity.class, map);
                }
                goback(null);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                //登录失败回调
                progressDialog.dismiss();
                setInt(LoginActivity.class);
                goback(null);
            }
        });
    }

    /***
     * 更新
     *
     */
    private String upadta = "";

    private void initQX() {
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ShowDialog.showTwoBtn(myActivity, "温馨提示：", "更新软件需要SD卡读写权限，请授予本软件相关权限。", "授予", "", new ShowDialog.showTwoBtnfaec() {
                @Override
                public void Clickpos() {
                    //申请WRITE_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            158);
                }

                @Override
                public void Clickneg() {

                }
            });
        } else {
            initUpdate(upadta);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //判断是否为读写权限的申请结果
        if (requestCode == 158) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ShowDialog.showTwoBtn(myActivity, "温馨提示：", "授权失败，无法向SD卡中保存数据，请重新授予权限。如一直授权失败，请在手机安全软件中手动授予相关权限！", "授予", "", new ShowDialog.showTwoBtnfaec() {
                    @Override
                    public void Clickpos() {
                        getAppDetailSettingIntent();
                    }

                    @Override
                    public void Clickneg() {

                    }
                });
            } else {
                initUpdate(upadta);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /***
     * APK下载
     *
     * @param updata_url
     */
    private void initUpdate(String updata_url) {
        MyHttpReq.getHttpDownload(this, updata_url, CommonClass.getApkPath() + File.separator + getResources().getString(R.string.app_name) + CommonClass.getDateTime2() + ".apk", new MyHttpReq.httpDownload() {
            @Override
            public void onSuccess(String path) {
                apkpath = path;
                OpenAPK();
            }
        });
    }

    private String apkpath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 908) {
            ShowDialog.showTwoBtn(myActivity, "安装提示", "软件未安装成功，确定重新安装？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                @Override
                public void Clickpos() {
                    OpenAPK();
                }

                @Override
                public void Clickneg() {
                    initAPKDialog();
                }
            });
        }
        if (requestCode == 777) {
            OpenAPK();
        }
    }

    /***
     * 安装APP
     */
    public void OpenAPK() {
        try {
            boolean install = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                install = getPackageManager().canRequestPackageInstalls();
            }
            if (install) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(CommonClass.getUri(myActivity, apkpath), "application/vnd.android.package-archive");
                startActivityForResult(intent, 908);
            } else {
                ShowDialog.showTwoBtn(myActivity, "安装失败：", "手机安全限制，自动安装应用需要打开未知来源权限，请去设置中开启权限！", "取消", "设置权限", new ShowDialog.showTwoBtnfaec() {
                    @Override
                    public void Clickpos() {
                        initAPKDialog();
                    }

                    @Override
                    public void Clickneg() {
                        Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + myActivity.getPackageName()));
                        startActivityForResult(intent2, 777);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            initAPKDialog();
        }
    }

    private void initAPKDialog() {
        ShowDialog.showTwoBtn(myActivity, "安装提示", "自动安装失败，请选择安装包手动安装！安装包路径：" + apkpath, "确定", "", new ShowDialog.showTwoBtnfaec() {
            @Override
            public void Clickpos() {
                ScreenManager screenManager = ScreenManager.getScreenManager();
                screenManager.popAllActivityExceptOne();
            }

            @Override
            public void Clickneg() {

            }
        });
    }
}
