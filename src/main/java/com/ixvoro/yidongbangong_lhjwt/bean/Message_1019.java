/*
 * Collects push settings for one user as strings grouped by field prefix, with ios_type and
 * push_type alongside; every field starts empty rather than null.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_1019 {

    public String username = "";
    public String baidu_app_id = "";
    public String baidu_appkey = "";
    public String baidu_appsecret = "";
    public String baidu_channel_id = "";

    public String huawei_client_id = "";
    public String huawei_client_secret = "";
    public String huawei_token = "";

    public String xiaomi_app_id = "";
    public String xiaomi_appkey = "";
    public String xiaomi_appsecret = "";
    public String xiaomi_restricted_package_name = "";
    public String xiaomi_registration_id = "";
    public String ios_type = "";
    public String push_type = "";
}
