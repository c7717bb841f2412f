/*
 * Holds a list of mail summaries, each with ID, title, sender, recipient, time and read flag; the
 * list starts empty rather than null.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_8002 {

    public List<Mail> Mail = new ArrayList<>();

    /**
     * Non-static inner class, so creating a Mail needs an enclosing Message_8002 instance.
     */
    public class Mail {

        public long Mail_ID;
        public String Title;
        public String AddUserName;
        public String EnterpriseCode;
        public String AddRealName;
        public String RealName;
        public String AddTime;
        public boolean IsRead;
    }
}
