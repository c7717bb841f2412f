/*
 * Holds a success flag, result text and an AppVersion whose class is non-static, so it needs an
 * enclosing instance.
 */
package com.ixvoro.yidongbangong_lhjwt.bean;

public class Message_0006 {

    // 返回成功
    public boolean Success;
    // 结果
    public String Result;
    // 检查更新
    public AppVersion AppVersion;

    public class AppVersion {
        public boolean MustUpdate;// 是否强制更新
        public String VersionNumber;// app版本号
        public String DownloadUrl;// app下载地址
        public String Info;// 自定义消息
    }
}
