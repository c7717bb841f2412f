/*
 * Holds one mail's full details: title, body, draft flag, favourite flag, and recipients and copy
 * recipients as single strings. Its attachments are a list of name and GUID pairs that starts
 * empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_8004 {

    public long ID;
    public String Title;
    public String Body;
    public int IsDraft;
    public String EnterpriseCode;
    public String RealName;
    public String AddTime;
    public String ReceiveUserNames;
    public String CopyUserNames;
    public String ReceiveRealNames;
    public String CopyRealNames;
    public boolean IsFavorite;
    public String AddUserName;
    public List<retFileAttachment> retFileAttachment = new ArrayList<>();

    /**
     * Non-static inner class, so instances need an enclosing Message_8004.
     */
    public class retFileAttachment {

        public String Name;
        public String GUID;
    }
}
