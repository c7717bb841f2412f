package com.ixvoro.yidongbangong_lhjwt.bean;

/*
* 别名：返回领导关注标签待修改
消息编码：5008
消息类型：返回
功能说明：根据领导关注ID查询详情信息
格式说明
{"ID":9,
"EnterpriseCode":001,
"Title":"标题",
"Summary":"摘要",
"Info":"内容",
"ListImg":"列表配图",
"TopImg":"置顶配图",
"AddTime":"添加时间 ",
"AddUserName":"添加人",
"Source":"来源",
"Author":"作者",
"TagIDs":"标签集合",
"TagNames":"标签名称集合",
"ISTop":true, //是否置顶
"RealName":" 姓名 ",
}
* */
public class Message_5008 {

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
    /**
     * TagIDs and TagNames each hold a whole set of tags as one string; this class does not split
     * them into items.
     */
    public String TagIDs;//标签集合
    public String TagNames;//标签名称集合
    public boolean ISTop;
    public String RealName;


}
