/*
 * Holds a login name with old and new password strings.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1003 {

    // 用户名或登录手机号
    public String Telephone;
    // 旧密码
    public String OldPassword;
    // 新密码
    public String NewPassword;
}
