/*
 * Response listing notices, each with sender, time, title, content, read flags and the SJ and NR
 * text.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回类通知列表
 */

public class Message_2002 {
    public List<Notice> Notice = new ArrayList<>();

    /**
     * A non-static inner class, so each Notice needs an enclosing Message_2002 instance.
     */
    public class Notice {
        public int Notice_ID; //通知ID
        public String RealName; //发布人
        public String EnterpriseCode; //企业编码
        public String AddTime;  //发布时间
        public String Title;   //通知标题
        public boolean IsRead; //是否已读，若IsRead为false则文字显示红色
        public String NContent; //通知内容
        public boolean IsReceive;
        public String SJ; //事件
        public String NR; //内容描述
    }
}
