package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：返回标签领导关注资讯
消息编码：5004
消息类型：返回
功能说明：获取标签下的相关资讯信息
格式说明
{
"MessageCode":5004,//消息码
"ErrorNum":0," ErrorText":"请求成功！",//错误码
"News"  标签相关资讯{
"ID":30, 	id
"ListImg":"files", 	列表图片
"Summary":"摘要不详", 	摘要
"Title":" 测试数据11", 	标题
"TopImg":"top", 	详情置顶图
}
}
*
* */
public class Message_5004 {
    public List<News> News=new ArrayList<>();

    /**
     * Static nested class, so News entries can be built without an outer Message_5004; ID is a
     * long.
     */
    public static class News{
        public long ID;
        public String ListImg;
        public String Summary;
        public String Title;
        public String TopImg;
    }

}
