/*
 * Groups six message-page lists, each typed by a nested class of another Message bean and created
 * as an empty list, so a fresh instance has no null list.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */

public class Frag1_Message {
    public List<Message_2002.Notice> Notice = new ArrayList<>();      //通知公告
    public List<Message_3002.DocumentRemind> DocumentRemind = new ArrayList<>();    //公文提醒
    public List<Message_4002.MeetingAnnouncement> MeetingAnnouncement = new ArrayList<>();    //会议公告
    public List<Message_8002.Mail> Mail = new ArrayList<>();      //信件
    public List<Message_9002.XT> XT = new ArrayList<>();      //协同
    public List<Message_5012.News> News = new ArrayList<>();      //新闻
}
