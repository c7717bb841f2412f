package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1104 {

    /**
     * ID is a long defaulting to 0, and every string field starts empty.
     */
    public long ID;// 工作日志ID
    public String Title = "";// 标题
    public String NContent = "";// 内容
    public String Photo = "";// 图片地址
    public String Record = "";// 录音
    public String AddUserName = "";// 用户名
    public String AddTime = "";// 添加时间
    public String EnterpriseCode = "";// 所属企业
    public String Location = "";// 定位城市
    public String LocationLAT = "";// 纬度
    public String LocationLNG = "";// 经度
    public String IsProcessing = "";// 是否处理中
    public String RealName = "";// 发送人名字
    /**
     * Both lists start empty, not null, until replaced.
     */
    public List<JobLogReply> JobLogReply = new ArrayList<JobLogReply>();// 回复
    public List<retFileAttachment> retFileAttachment = new ArrayList<retFileAttachment>();// 附件


    /**
     * JobLogReply and retFileAttachment are non-static and need an enclosing Message_1104
     * instance.
     */
    public class JobLogReply {
        public long ID;// ID
        public boolean IsReply;// 是否回复
        public boolean IsRead;// 是否已读
        public String RealName = "";// 真实姓名
        public String ReplyUserName = "";// 回复人的用户名
        public String ReplyTime = "";// 回复时间
        public String ReadTime = "";// 阅读时间
        public String ReplyData = "";// 回复内容
    }


    /**
     * Holds only GUID and Name, unlike the top-level FileAttachment, which adds FileName and
     * Base64String.
     */
    public class retFileAttachment {
        public String GUID = "";// GUID
        public String Name = "";// 文件名称
    }
}
