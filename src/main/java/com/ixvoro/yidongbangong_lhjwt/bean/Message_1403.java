/*
 * Carries one outgoing text: receiver list (empty at start), content, time, reply flag and sender.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1403 {

    public List<String> Receive = new ArrayList<String>();// 接收人（手机、员工工号）
    public String DXNR;// 短信内容
    public String EnterpriseCode;// 企业码
    public String FSSJ;// 发送时间
    public String IsReply;// 是否需要回执（0不需要，1需要）
    public String AddUserName;// 发送人用户名
}
