/*
 * Details of one notice, with its attachments listed as name and GUID pairs.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回值
 */

public class Message_2004 {
    public int ID; //通知ID
    public String EnterpriseCode = ""; //企业编码
    public String Title = "";  //通知标题
    public String NContent = "";    //通知内容
    /**
     * SJ and NR have no default, so they stay null when absent, unlike the other strings, which
     * start as "".
     */
    public String SJ; //事件
    public String NR; //内容描述
    public List<retFileAttachment> retFileAttachment = new ArrayList<>();
    public String AddUserName = "";//通知人账号
    public String AddTime = "";    //通知时间
    public String RealName = "";    //通知人姓名
    public String hasCheck = ""; //对方是否未读

    /**
     * A non-static inner class, so it needs an enclosing Message_2004.
     */
    public class retFileAttachment {
        public String Name = ""; //附件名称
        public String GUID = ""; //附件GUID
    }
}
