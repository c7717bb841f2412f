/*
 * Gathers a titled item with sender, content, time and flags, plus recipient lists, attachments
 * and OutSysPerson entries.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_4007 {
    public String Title; //		标题
    public String EnterpriseCode; //	如果是公告为空
    public String AddUserName; //	添加人
    public String Info; //		报名参会人
    public String NR; //	内容
    public String SJ; //	时间
    public boolean IsSms;//            是否发送短信[0,1]
    public boolean IsMsg;//            是否发送消息[0,1]
    public List<String> ReceiveUserName = new ArrayList<>();//	    接收人
    public List<String> ReceiveRealName = new ArrayList<>();//	    接收人姓名
    public List<FileAttachment> FileAttachment = new ArrayList<>();//	    附件
    public List<OutSysPerson> OutSysPerson = new ArrayList<>();

    /**
     * Static nested class, so entries can be created on their own with new
     * Message_4007.OutSysPerson(), unlike the non-static inner classes of Message_4002 and
     * Message_4004.
     */
    public static class OutSysPerson {
        public String Name;//	姓名
        public String Tel;// 	电话
    }
}
