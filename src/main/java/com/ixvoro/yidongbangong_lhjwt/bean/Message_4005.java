/*
 * Same shape as Message_4003: UserName and MeetingAnnouncement_ID.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_4005 {
    public String UserName;
    public int MeetingAnnouncement_ID;
}
