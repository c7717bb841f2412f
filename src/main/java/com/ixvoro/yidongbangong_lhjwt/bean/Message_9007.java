/*
 * Holds one processing step's input: identification number, handling user, options, advice,
 * signature and notify flags, plus lists of accepting and copy user names that start empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同下一步
 */
public class Message_9007 {

    public String IdentificationNumber;
    public String ProcessingOptions;
    public String ProcessingUserName;
    public boolean IsMsg;
    public String TreatmentAdvice;
    public boolean IsSms;
    public String Signature;
    public List<String> AcceptUserNames = new ArrayList<>();
    public List<String> CopyUserNames = new ArrayList<>();
}
