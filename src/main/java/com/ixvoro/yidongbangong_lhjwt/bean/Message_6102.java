package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：法律法规父级分类返回
消息编码：6102
消息类型：返回
功能说明：获取法律法规父级获取相关信息
ID		id
Name		名
ParentID		父级ID
* */
public class Message_6102 {
    public List<Category> Category=new ArrayList<>();

    public class Category{
        public long ID;
        public String Name;
        /**
         * Same shape as Message_6002.Category: ID and ParentID are both long.
         */
        public long ParentID;


    }


}
