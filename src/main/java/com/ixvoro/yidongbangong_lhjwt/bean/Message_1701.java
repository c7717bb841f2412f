package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 获取我的留言列表
 */

public class Message_1701 {
    public String UserName; //当前用户
    public String KeyWord;//KeyWord 标题关键字，可为空
    /**
     * An int, so it is 0 if never assigned.
     */
    public int Page; //当前要查看的页数（首次加载或刷新均为第一页）
    public String EnterpriseCode; //公司编码
}
