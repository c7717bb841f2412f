/*
 * Wraps a list of DocumentRemind rows, empty until filled.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_3002 {
    public List<DocumentRemind> DocumentRemind=new ArrayList<>();
    /**
     * Non-static inner class. ListImg, Info, Summary, ISTop and TopImg are typed int here, so they
     * hold 0 when unset; IsRead and IsReceive default to false.
     */
    public class DocumentRemind{
        public String ImportantLevel;
        public int EnterpriseCode;
        public int DocumentRemind_ID;
        public boolean IsRead;
        public String DocumentNumber;
        public String AddTime;
        public int ListImg;
        public int Info;
        public String KeyWord;
        public String AddUserName;
        public String Title;
        public int Summary;
        public boolean IsReceive;
        public String SecretLevel;
        public int ISTop;
        public int TopImg;

    }

}
