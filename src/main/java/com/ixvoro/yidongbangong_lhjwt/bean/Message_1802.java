/*
 * Response listing messages, where each Notice carries sender, time, title, content and read
 * flags.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回留言列表
 */

public class Message_1802 {
    public List<Notice> Notice = new ArrayList<>();

    /**
     * A non-static inner class, so each Notice is tied to an enclosing Message_1802 instance.
     */
    public class Notice {
        public int Notice_ID; //留言ID
        public String RealName; //留言人
        public String EnterpriseCode; //企业编码
        public String AddTime;  //留言时间
        public String Title;   //留言标题
        public boolean IsRead; //是否已读，若IsRead为false则文字显示红色
        public String NContent; //留言内容
        public boolean IsReceive;
    }
}
