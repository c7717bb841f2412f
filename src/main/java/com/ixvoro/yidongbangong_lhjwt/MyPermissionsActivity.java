/*
 * Base activity that wraps the runtime permission flow. A subclass calls requestPermission with
 * permissions and a request code, and hears back through permissionSuccess or permissionFail with
 * that code. When every permission is already granted, or below Android 6.0, success is reported
 * at once without asking. Otherwise only the permissions still needing a request go to the system
 * dialog, and onRequestPermissionsResult decides from the grant results. A refusal also shows a
 * two-button dialog that can open this app's system settings page.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class MyPermissionsActivity extends FragmentActivity {
    private final String TAG = "MPermissions";
    /**
     * Overwritten by each requestPermission call, so only results carrying the latest code are
     * handled.
     */
    private int REQUEST_CODE_PERMISSION = 0x99;

    /**
     * 发起权限请求
     *
     * @param permissions
     */
    public void requestPermission(String[] permissions, int requestCode) {
        this.REQUEST_CODE_PERMISSION = requestCode;
        // When all are granted, success is reported synchronously and no system dialog appears.
        if (checkPermissions(permissions)) {
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            List<String> needPermissions = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 是否有相关权限
     *
     * @param permissions
     */
    public boolean checkPermissions(String[] permissions) {
        // Android 6.0 以下默认有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is requested again if it is not granted, or if the system would show a
            // rationale for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 权限请求的结果，true：请求成功（允许）；false，请求失败（拒绝）
     * <p>
     * Result of permission application result, TRUE-Allow; FALSE-Refuse
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code reach only the super call.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults array means the request was interrupted and counts as not
            // granted.
            if (grantResults.length > 0 && verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);
                // The dialog appears after permissionFail has run, so the subclass reacts before
                // the user is offered settings.
                showTipsDialog();
            }
        }
    }

    /**
     * 校验是否有权限
     * <p>
     * Verify the application of permissions,
     * return the success or fail.
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Every result must be granted; a single denial fails the whole request.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     * <p>
     * Show possible operation failure dialog
     */
    public void showTipsDialog() {
        ShowDialog.showTwoBtn(this, "提示信息", "当前应用缺少必要权限，有些功能无法正常使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。", "确定", "取消",new ShowDialog.showTwoBtnfaec() {
            @Override
            public void Clickpos() {
                startAppSettings();
            }

            @Override
            public void Clickneg() {

            }
        });
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with this app's package name makes the settings screen open on this
        // app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);

    }



    /**
     * 成功获取权限
     * <p>
     * Success to get permissions
     *
     * @param requestCode
     */
    public void permissionSuccess(int requestCode) {

    }

    /**
     * 获取权限失败
     * Fail to get permissions
     *
     * @param requestCode
     */
    public void permissionFail(int requestCode) {

    }

}
