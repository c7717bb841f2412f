/*
 * Wraps a list of message entries, empty on creation.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1008 {

    public List<MsgCenter> MsgCenter = new ArrayList<MsgCenter>();// 消息

    /**
     * Non-static inner class, so building one needs an outer Message_1008; IsRead and IsSend
     * default to false.
     */
    public class MsgCenter {
        public String MsgID;// 消息ID
        public long ID;
        public String Title;// 标题
        public String MsgType;// 消息类型
        public String MsgContent;// 消息内容
        public String AddTime;// 添加时间
        public boolean IsRead;// 是否已读
        public boolean IsSend;// 是否已发送成功
    }
}
