/*
 * Details of one message, with its attachments listed as name and GUID pairs.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回值
 */

public class Message_1804 {
    public int ID; //留言ID
    public String EnterpriseCode = ""; //企业编码
    public String Title = "";  //留言标题
    public String NContent = "";    //留言内容
    /**
     * Starts empty, and most strings here default to "" rather than null.
     */
    public List<retFileAttachment> retFileAttachment = new ArrayList<>();
    public String AddUserName = "";//留言人账号
    public String AddTime = "";    //留言时间
    public String RealName = "";    //留言人姓名
    /**
     * Kept as text rather than a boolean.
     */
    public String hasCheck = ""; //对方是否未读

    /**
     * A non-static inner class, so it needs an enclosing Message_1804.
     */
    public class retFileAttachment {
        public String Name = ""; //附件名称
        public String GUID = ""; //附件GUID
    }
}
