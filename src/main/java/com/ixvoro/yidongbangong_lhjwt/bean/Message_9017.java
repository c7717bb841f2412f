/*
 * Holds the fields for creating a record from a template, where each next checker is given
 * together with its step number.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_9017 {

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
    public List<NextChecker> NextCheckers = new ArrayList<>();
    /**
     * Unlike NextCheckers, CopyUserNames and FileAttachment have no initialiser and start null, so
     * code that adds to them must create the lists first.
     */
    public List<String> CopyUserNames;
    public List<FileAttachment> FileAttachment;

    /**
     * Static nested class that pairs an accepting user name with a step number.
     */
    public static class NextChecker {

        public String AcceptUserName;
        public int Step;
    }
}
