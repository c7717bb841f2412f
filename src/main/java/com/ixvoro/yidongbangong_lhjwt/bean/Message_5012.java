package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：返回领导关注全部新闻
消息编码：5012
消息类型：返回
功能说明：领导关注全部新闻信息
格式说明
{
"MessageCode":5012,
"ErrorNum":0,
"ErrorText":"请求成功！",
"News":{
"ID":1, 	Id编号
"ListImg":"木头", 	列表
"Summary":"公文", 	摘要
"Title":"公文", 	标题
"TopImg":"test", 	置顶图
},
{
"ID":2, 	Id编号
"ListImg":"木头", 	列表
"Summary":"公文", 	摘要
"Title":"公文", 	标题
"TopImg":"test", 	置顶图
}
}
* */
public class Message_5012 {
    public List<News> News=new ArrayList<>();

    /**
     * Non-static inner class with the same fields as Message_5004.News, but a separate type
     * needing an enclosing Message_5012.
     */
    public class News{
        public long ID;
        public String ListImg;
        public String Summary;
        public String Title;
        public String TopImg;

    }
}
