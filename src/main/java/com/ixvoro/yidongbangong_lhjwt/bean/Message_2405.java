package com.ixvoro.yidongbangong_lhjwt.bean;

/**
 * 发表请假申请
 */

public class Message_2405 {
    public String UserName; //当前用户账号
    /**
     * Must be mapped to NHJJRTS when filled from Message_2404.
     */
    public int NHJRRTS; //年休加日日天数
    public String QXJLX; //缺席假类型
    public int GZSJ; //工作时间
    public String QJKSSJ; //请假开始时间
    public String QJJZSJ; //请假结束时间
    public String QJSY; //请假事由
    /**
     * An int, so fractional days cannot be expressed.
     */
    public int QJTS; //请假天数
    public String XM; //姓名
    public String XB; //性别
    public String ZW; //职务
    public String LXFS; //联系方式
    public boolean IsMsg; //Web消息是否弹出提示
    public boolean IsSms; //是否发送短信
}
