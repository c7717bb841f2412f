/*
 * Holds one processing step's input. Unlike Message_9007, AcceptUserNames here is a single string
 * rather than a list, while CopyUserNames is a list that starts empty.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部下一步
 */
public class Message_9019 {

    public String IdentificationNumber;
    public String ProcessingOptions;
    public String ProcessingUserName;
    public boolean IsMsg;
    public String TreatmentAdvice;
    public boolean IsSms;
    public String Signature;
    public String AcceptUserNames;

    public List<String> CopyUserNames = new ArrayList<>();
}
