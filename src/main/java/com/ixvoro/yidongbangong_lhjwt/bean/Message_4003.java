/*
 * UserName plus a MeetingAnnouncement_ID that defaults to 0.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_4003 {
    public String UserName;
    public int MeetingAnnouncement_ID;
}
