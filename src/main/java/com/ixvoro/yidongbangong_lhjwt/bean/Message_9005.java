/*
 * Holds the fields for creating a record from a template: text, notify flags, remark, photo,
 * recording, location, attachments, and accepting and copy user names.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同新建
 */
public class Message_9005 {

    public long Template_ID;
    public String Title;
    public String NContent;
    public boolean IsMsg;
    public String AddUserName;
    public boolean IsSms;
    public String EnterpriseCode;
    public String Remark;
    public String Photo;
    public String Record;
    public String Location;
    public String LocationLAT;
    public String LocationLNG;
    /**
     * These lists start empty rather than null, while the String fields stay null until set.
     */
    public List<FileAttachment> FileAttachment = new ArrayList<>();
    public List<String> AcceptUserNames = new ArrayList<>();
    public List<String> CopyUserNames = new ArrayList<>();
}
