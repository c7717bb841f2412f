/*
 * Holds an identification number, an adding user, notify flags and a list of copy user names,
 * which starts empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

public class Message_9011 {

    public String IdentificationNumber;
    public String AddUserName;
    public boolean IsMsg;
    public boolean IsSms;

    public List<String> CopyUserNames = new ArrayList<>();
}
