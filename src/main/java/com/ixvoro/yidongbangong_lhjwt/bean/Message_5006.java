package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：返回领导关注标签相关资讯。
消息编码：5006
消息类型：返回
功能说明：获取相关分类下的相关资讯信息列表
格式说明
{
"MessageCode":5006,
"ErrorNum":0,
"ErrorText":"请求成功！",
"News"标签相关资讯：{
 		//标签相关资讯
"ID":5, 	id
"ListImg":"test", 	列表图片
"Summary":"摘要", 	摘要
"Title":"测试3", 	标题
"TopImg":"top", 	详情置顶图
},
{
"ID":5, 	id
"ListImg":"test", 	列表图片
"Summary":"摘要", 	摘要
"Title":"测试3", 	标题
"TopImg":"top", 	详情置顶图
}
}
* */
public class Message_5006 {
    public List<News> News=new ArrayList<>();

    /**
     * Same shape as Message_5004.News and also static, but a separate type, so entries do not
     * convert between the two.
     */
    public static class News{
        public long ID;
        public String ListImg;
        public String Summary;
        public String Title;
        public String TopImg;
    }

}
