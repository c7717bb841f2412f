/*
 * Request to post a message to several recipients, with an optional list of file attachments.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表留言
 */

public class Message_1707 {
    public String Title; //留言标题
    /**
     * Account names and real names sit in two separate lists, both starting empty.
     */
    public List<String> ReceiveUserName = new ArrayList<>(); //接收留言人英文名
    public List<String> ReceiveRealName = new ArrayList<>(); //接收留言人姓名
    public boolean IsMsg; //Web消息是否弹出提示
    public boolean IsSms; //是否发送短信
    public String AddUserName; //当前用户
    public String NContent; //留言内容
    public String EnterpriseCode; //企业编码
    public List<FileAttachment> FileAttachment = new ArrayList<>(); //文件集合
}
