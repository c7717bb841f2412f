package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * All counters are ints and read 0 when not set.
 */
public class Message_1006 {

    // 通知公告
    public int Notice;
    // 公文督办
    public int Coordination;
    // 公文提醒
    public int DocumentRemind;
    // 会议公告
    public int MeetingAnnouncement;
    // 信件
    public int Mail;
    // notice 未读数量
    public int NoticeDC;
    /**
     * NoticeDB has no comment of its own. The line above describes NoticeDC.
     */
    public int NoticeDB;
    // 日志
    public int JobLog;
    // 请假申请
    public int QJSQ;
    // 出差申请
    public int CCSQ;
    // 出勤申请
    public int CQSQ;
}
