package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/*
* 别名：学习中心父级分类返回
消息编码：6002
消息类型：返回
功能说明：获取相关分类
ID		                id
ParentID		        父级id
Name		            名
* */
public class Message_6002 {
    public List<Category> Category=new ArrayList<>();

    public class Category{
        public long ID;
        public String Name;
        /**
         * ParentID links a category to its parent's ID; both are long.
         */
        public long ParentID;
    }

}
