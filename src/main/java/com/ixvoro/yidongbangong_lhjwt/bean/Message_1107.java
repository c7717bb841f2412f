/*
 * Carries a reply to one log, with notify flags and enterprise code.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1107 {

    public long JobLog_ID;// 日志ID
    public String UserName;// 登录的用户名
    public String ReplyData;// 回复的内容
    /**
     * Starts empty, so adding recipients needs no null check.
     */
    public List<String> AcceptUserNames = new ArrayList<String>();// 要通知的人
    public boolean IsMsg;// 是否需要消息提醒
    public boolean IsSms;// 是否需要短信提醒
    public String EnterpriseCode;// 企业码
}
