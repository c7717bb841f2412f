/*
 * Holds the fields of a mail being composed, with recipients and copy recipients kept as separate
 * lists of user names and real names.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_8005 {

    public String Title;
    public String Body;
    public boolean IsMsg;
    public String AddUserName;
    public boolean IsSms;
    public String EnterpriseCode;
    public int IsDraft;
    public long Mail_ID;
    /**
     * Each list starts empty rather than null, so entries can be added straight away.
     */
    public List<String> ReceiveUserName = new ArrayList<>();
    public List<String> ReceiveRealName = new ArrayList<>();
    public List<String> CopyUserName = new ArrayList<>();
    public List<String> CopyRealName = new ArrayList<>();
    public List<FileAttachment> FileAttachment = new ArrayList<>();
}
