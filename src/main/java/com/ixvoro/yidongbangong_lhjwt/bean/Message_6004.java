package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：学习中心子级分类返回
消息编码：6004
消息类型：返回
功能说明：获取周学习问题相关信息
ID		        id
Title		    标题
Summary		    露摘要
AddTime		    时间
CategoryID   	分类id
CategoryName   	分类名
* */
public class Message_6004 {
    public List<LearningCenter> LearningCenter=new ArrayList<>();
    public class LearningCenter{
        public long ID;
        public String Title;
        public String Summary;
        public String AddTime;
        /**
         * CategoryID is a String here, while the category IDs in Message_6002 are long, so
         * comparing them needs a conversion.
         */
        public String CategoryID;
        public String CategoryName;
        /**
         * hasLearning is an int flag, not a boolean.
         */
        public int hasLearning;//	是否已学习
        public int hasAttr;//	文件附件(0，无   非 0 有)	当hasAttr      为0时，则没有附件
    }


//    "CategoryID":2, 	分类id
//            "CategoryName":"时事新闻", 	分类名
//            "ID":2,		id
//             "Title":"标题2",		标题
//             "Summary":"摘要", 		露摘要
//             "AddTime":"时间"	，		时间
//             "hasLearning":0, 	是否已学习
//             "hasAttr":1
}
