/*
 * Holds one record in full, with the same layout as Message_9004 plus a NextChecker field. String
 * fields default to the empty string, except NextChecker and the attachment Name and GUID, which
 * start null. The copy user, attachment and processing lists start empty, and ID and ReviewMode
 * default to zero.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部详情
 */
public class Message_9016 {

    public long ID;
    public int ReviewMode;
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
    public String NextChecker; //下一个审核人

    public List<UserList> CopyUsers = new ArrayList<>();
    public List<retFileAttachment> retFileAttachment = new ArrayList<>();
    public List<Processing> Processing = new ArrayList<>();

    /**
     * Each entry describes one processing step; its string fields default to empty and ProcessStep
     * defaults to zero.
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

    /**
     * These nested classes are non-static, so creating one needs an enclosing Message_9016
     * instance.
     */
    public class UserList {
        public String UserName = "";
        public String RealName = "";
    }

    public class retFileAttachment {

        public String Name;
        public String GUID;
    }
}
