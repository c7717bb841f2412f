/*
 * Success and Result pair; Success stays false unless set.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_3008 {
   public boolean Success;
   public String Result;
}
