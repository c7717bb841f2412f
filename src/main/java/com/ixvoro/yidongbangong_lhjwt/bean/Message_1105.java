package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_1105 {

    /**
     * JobLogPerson starts empty. The other fields start null, false or 0.
     */
    public List<String> JobLogPerson = new ArrayList<String>();// 工作日志主送人
    public String EnterpriseCode;// 公司代码
    public String UserName;// 用户名
    public boolean IsMsg;// 是否消息提醒
    public boolean IsSms;// 是否短信提醒
    public long ID;// 工作日志表ID
    public String Title;// 标题
    public String NContent;// 内容
    public String LocationLAT;// 纬度
    public String LocationLNG;// 经度
    public String Location;// 定位位置
    public String Photo;// 拍照图片文件名
    public String Record;// 录音文件名
    public String AddTime;// 日志添加时间
    /**
     * This FileAttachment is a String field, not the FileAttachment class.
     */
    public String FileAttachment;// 用于解析返回文件列表的内容
}
