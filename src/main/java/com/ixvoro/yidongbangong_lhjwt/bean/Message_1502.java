/*
 * Holds a list of work-circle posts, each carrying its own images, likes and replies, where likes
 * and replies share the WorkWorldReply type.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */

public class Message_1502 {
    /**
     * Null until assigned, unlike the lists inside each post, which start empty.
     */
    public List<WorkWorld> WorkWorld;

    /**
     * A non-static inner class, so each instance needs an enclosing Message_1502.
     */
    public class WorkWorld {
        public long ID; //工作圈记录ID
        public String NContent; //内容
        public String AddUserName; //发布人账号
        public String AddTime; //发布时间
        public String EnterpriseCode; //公司名
        public String RealName; //姓名
        public String ImgPath; //头像
        public String Location;
        public List<Imgs> Imgs = new ArrayList<>(); //图片集合
        public List<WorkWorldReply> Thumb = new ArrayList<>(); //点赞列表
        public List<WorkWorldReply> Reply = new ArrayList<>(); //回复列表
    }

    public class Imgs {
        public long ID;
        public String FilePath; //图片地址
    }
}
