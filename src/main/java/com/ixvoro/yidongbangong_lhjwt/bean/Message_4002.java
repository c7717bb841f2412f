/*
 * Wraps a list of MeetingAnnouncement rows that starts empty; the inner class is non-static, so
 * each row needs an enclosing Message_4002 instance.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_4002 {
    public List<MeetingAnnouncement> MeetingAnnouncement=new ArrayList<>();
    public class MeetingAnnouncement{
        public int EnterpriseCode;
        public String NR;
        public String AddTime;
        public String Title;
        public boolean IsReceive;
        public String SJ;
        public int MeetingAnnouncement_ID;
        public String RealName;
        public boolean IsRead;

    }

}
