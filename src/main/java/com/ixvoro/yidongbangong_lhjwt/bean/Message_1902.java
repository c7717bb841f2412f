/*
 * Response carrying workflow entries in data, an empty list until filled.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回 工作流列表
 */

public class Message_1902 {
    public List<WorkFlow> data = new ArrayList<>();

    /**
     * 流程详情
     */
    public static class WorkFlow {
        /**
         * WorkFlow is static, so it can be built without a Message_1902; this ID is a separate
         * long from Flow_Id below.
         */
        public long ID;
        public String NodeNumber = "";   //流程编号
        public String NodeName = "";     //流程名字
        public String Name = "";     //模块名字
        public String Number = "";      //编号
        public String State = "";       //状态
        public String AddUserName = "";  //添加人账号
        public String AddRealName = "";  //添加人姓名
        public String AddTime = "";  //添加时间
        public String Info_Url = "";    //Flash地址
        public long Flow_Id;
    }
}
