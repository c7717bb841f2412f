package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * Fields have no initializer: the strings start null and Index starts at 0.
 */
public class Form {

    public String Value;// 文本框的值 单选框的选中值
    public String DefaultValue;// 默认值
    public String KeyName;// 文本框的名称
    public int Index;//表单属性的排序
    public String KeyType;//表单类型
}
