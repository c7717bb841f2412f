package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：学习中心详情返回
消息编码：6006
消息类型：返回
功能说明：获取周学习问题详情相关信息
格式说明
{
"EnterpriseCode":"001", 	企业
"Title":"摘要", 	标题
"AddTime":"", 	添加时间
"AddUserName":"", 	添加人
"ISTop":true, 	是否置顶
"ListImg":"",
"TopImg":"",
"Summary":"摘要",
"Info":"内容",
"Author":"内容",
"Source":"来源",
"TagNames":"标签名称集合",
"retFileAttachment":{
"GUID":"", 	唯一性码
"Name":"", 	文件名称
}
}
* */
public class Message_6006 {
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
     * TagIDs is carried even though the format above omits it.
     */
    public String TagIDs;
    public String TagNames;
    public boolean ISTop;

    public List<retFileAttachment> retFileAttachment=new ArrayList<>();
    /**
     * Non-static inner class, so an entry built in code needs an enclosing Message_6006; the list
     * starts empty rather than null.
     */
    public class retFileAttachment{
        public String GUID;///名称全路径
        public String Name;
    }

}
