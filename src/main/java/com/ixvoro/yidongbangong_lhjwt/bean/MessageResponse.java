package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 请求数据和返回数据实体
 */

public class MessageResponse {

    /**
     * success is a String, not a boolean, so its text must be compared. MD5 and message start
     * null.
     */
    public String MD5;// 消息MD5签名
    public String message;// 请求失败描述
    public String success;// 请求成功true  请求失败false
    public String MsgID="";// 消息ID
    public String ErrCode="" ;// 错误代码
    public String ErrMsg="";// 错误信息
    public String MsgContent="";// 消息主体的JSON实体
    public String ServerTime="";// 服务器时间
}
