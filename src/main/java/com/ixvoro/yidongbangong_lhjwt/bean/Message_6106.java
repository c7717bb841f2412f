package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：法律法规详情返回
消息编码：6106
消息类型：返回
功能说明：获取法律法规详情相关信息
格式说明
ID
EnterpriseCode;// 	企业
Title;// 	标题
Summary;// 	摘要
Info;// 	内容
ListImg;// 	列表配图
TopImg;// 	置顶配图
AddTime;// 	添加时间
AddUserName;// 	添加人
Source;// 	来源
Author;// 	作者
TagNames;// 	标签名称集合
ISTop;// 	是否置顶
retFileAttachment附件对象：
Name;// 	文件名称
GUID;
* */
public class Message_6106 {
    public long ID;
    public String EnterpriseCode;
    public String Title;
    public String Summary;
    public String Info;
    public String ListImg;
    public String TopImg;
    public String AddTime;
    public String AddUserName;
    public String Source;
    public String Author;
    public String TagIDs;
    public String TagNames;
    public boolean ISTop;

    public List<retFileAttachment> retFileAttachment=new ArrayList<>();
    /**
     * Non-static inner class with the same fields as the Message_6006 attachment class; it is a
     * separate type, so entries do not mix between the two.
     */
    public class retFileAttachment{
        public String GUID;//名称全路径
        public String Name;
    }
}
