package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：法律法规返回
消息编码：6104
消息类型：返回
功能说明：获取法律法规相关信息
格式说明
	ID;//	id
    Title;//		标题
    Summary;//		摘要
    AddTime;//		时间
    hasLearning;// 是否已学习
* */
public class Message_6104 {
    /**
     * The list is named list, unlike LearningCenter in Message_6004, though FLFG entries carry the
     * same fields.
     */
    public List<FLFG> list=new ArrayList<>();//LearningCenter

    public class FLFG{
        public long ID;
        public String Title;
        public String Summary;
        public String AddTime;
        /**
         * CategoryID is a String, unlike the long IDs in Message_6102.
         */
        public String CategoryID;
        public String CategoryName;
        public int hasLearning;//	是否已学习
        public int hasAttr;//	文件附件(0，无   非 0 有)	当hasAttr      为0时，则没有附件
    }


/*    "CategoryID":2, 	分类id
            "CategoryName":"工程技术", 	分类名
            "ID":6, 	id
            "Title":"测试8", 	标题
            "Summary":"测试55", 	摘要
            "AddTime":"", 	时间
            "hasLearning":0, 	是否已学习
            "hasAttr":"" 	 文件附件(0，无   非 0 有)	当hasAttr      为0时，则没有附件}
*/
}
