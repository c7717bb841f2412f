/*
 * Holds an initially empty Sms list of per-recipient rows.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1406 {

    public List<Sms> Sms = new ArrayList<Sms>();

    /**
     * Non-static inner class, so each Sms requires an enclosing Message_1406.
     */
    public class Sms {
        public long ID;// 短信ID
        public String ISReply;// 是否回复
        public String RealName;// 真实姓名
        public String EnterpriseCode;// 企业码
        public String JSHM;// 接收手机号码
        public String ReplyTime;// 回复时间
    }
}
