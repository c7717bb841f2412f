/*
 * Holds the Sms list of SmsPC rows, empty when created; several SmsPC fields use Chinese
 * identifiers, so callers must use those exact names.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1402 {

    public List<SmsPC> Sms = new ArrayList<SmsPC>();// 短信列表

    /**
     * Non-static inner class, so it needs an enclosing Message_1402.
     */
    public class SmsPC {
        public String 短信内容;// 短信的内容（回车带格式）
        public long ID;// 短信ID
        public String 创建时间;// 短信发送时间
        public int 人数;// 短信的人数
        public int 短信条数;// 短信的条数（用接口发送的短信条数为准）
        public String UserName;// 用户名
        public String 提交时间;// 提交短信编号的时间
        public String 发送人;// 发送人姓名
        public String EnterpriseCode;// 企业码
        public String 需要回执;// 是否需要回执（1需要回执，0不需要）
    }
}
