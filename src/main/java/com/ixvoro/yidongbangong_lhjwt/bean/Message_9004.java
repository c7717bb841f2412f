/*
 * Holds one record in full: header fields, content, state, photo, recording, location, a list of
 * copy users, attachments and processing steps. Every String field of the main class, Processing
 * and UserList defaults to the empty string rather than null, so string methods can be called
 * before any value is set. The three lists also start empty, and ID and ReviewMode default to
 * zero.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同详情
 */
public class Message_9004 {

    public long ID;
    public String EnterpriseCode = "";
    public String IdentificationNumber = "";
    public String Title = "";
    public String AddUserName = "";
    public String AddRealName = "";
    public String NContent = "";
    public String State = "";
    public String AddTime = "";
    public String Remark = "";
    public String Photo = "";
    public String Record = "";
    public String Location = "";
    public String LocationLAT = "";
    public String LocationLNG = "";
    public String IsProcessing = "";
    public int ReviewMode;

    /**
     * The three nested classes are non-static, so creating any of them needs an enclosing
     * Message_9004 instance.
     */
    public List<UserList> CopyUsers = new ArrayList<>();
    public List<retFileAttachment> retFileAttachment = new ArrayList<>();
    public List<Processing> Processing = new ArrayList<>();

    /**
     * Each entry records one processing step: its step number, state, handling user, options,
     * advice, times and signature.
     */
    public class Processing {
        public String ProcessingRealName = "";
        public int ProcessStep;
        public String State = "";
        public String ProcessingUserName = "";
        public String ProcessingOptions = "";
        public String TreatmentAdvice = "";
        public String ProcessingTime = "";
        public String AddTime = "";
        public String AddUserName = "";
        public String Signature = "";
    }

    public class UserList {
        public String UserName = "";
        public String RealName = "";
    }

    /**
     * Unlike the other nested types, Name and GUID have no initialiser and so start as null.
     */
    public class retFileAttachment {

        public String Name;
        public String GUID;
    }
}
