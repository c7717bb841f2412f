package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：返回标签领导关注列表
消息编码：5010
消息类型：返回
功能说明：获取领导关注标签过滤
格式说明
{
"MessageCode":5010,
"ErrorNum":0,
"ErrorText":"请求成功！",
"News":领导关注标签过滤[{
"ID":5, 	id
"Type":"标签", 	类型
"ListImg":"test", 	列表图片
"Summary":"摘要", 	摘要
"Title":"测试3", 	标题
"TopImg":"top", 	详情置顶图
},
{
"ID":5, 	id
"Type":"标签", 	类型
"ListImg":"test", 	列表图片
"Summary":"摘要", 	摘要
"Title":"测试3", 	标题
"TopImg":"top", 	详情置顶图
}]
}
* */
public class Message_5010 {
    public List<News> News=new ArrayList<>();

    /**
     * Unlike the News in Message_5004 and 5006, this one is non-static and adds Type, so
     * constructing it needs an enclosing Message_5010.
     */
    public class News{
        public long ID;
        public String ListImg;
        public String Summary;
        public String Title;
        public String TopImg;
        public String Type;//	类型
    }
}
