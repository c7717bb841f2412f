/*
 * One node of a group tree whose child groups and member users are both Message_1602, so the same
 * class describes groups and the users inside them.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回分组列表
 */

public class Message_1602 {
    public long ID;    //分组ID
    public String GroupName; //分组名称
    public int Sort_Id;     //分组顺序
    /**
     * Both lists start empty, so walking the tree needs no null check.
     */
    public List<Message_1602> groups = new ArrayList<>(); //子类集合
    public List<Message_1602> UserList = new ArrayList<>(); //分组用户集合
    public String UserName;   //用户英文名
    public String RealName;    //用户姓名
    public boolean _SFGX;
    public String UserNames; //验收人员英文名
    public boolean IsShare;  //是否共享
}
