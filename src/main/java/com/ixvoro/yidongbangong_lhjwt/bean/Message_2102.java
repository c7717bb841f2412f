/*
 * Response holding a list of Wifi entries, empty until filled.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回列表
 */

public class Message_2102 {
    public List<Wifi> Wifi = new ArrayList<>(); //详情对象集合
}
