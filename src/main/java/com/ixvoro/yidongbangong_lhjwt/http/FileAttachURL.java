/*
 * Downloads an attachment by GUID into the attachment folder and opens it, reusing a non-empty
 * local copy when one exists. It builds a local name from the given filename and the GUID, then
 * refuses any path that resolves outside CommonClass.getFuJianPath(). Otherwise it posts a
 * Message_1301 through MyHttpReq to get a Message_1302 holding the download URL. It fetches that
 * URL with MyHttpReq.getHttpDownload, and a non-empty result is announced to the media scanner and
 * passed to CameraCore.getLockPhoto.
 */
package com.ixvoro.yidongbangong_lhjwt.http;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1301;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1302;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.File;
import java.io.IOException;

public class FileAttachURL {

	/**
	 * The request carries the user name and enterprise code from the stored login; filename only
	 * shapes the local file name.
	 */
	public static void getFuJian(final Activity context, String guid, String filename) {
		
		Message_1002 login = CommonMethod_Share.getLogin(context);
		Message_1301 m_1301 = new Message_1301();
		m_1301.UserName = login.UserName;
		m_1301.EnterpriseCode = login.EnterpriseCode;
		m_1301.GUID = guid;

		final String guidfile = "#"+guid;
		
		filename = new File(filename).getName();
		int index = filename.lastIndexOf(".");
		if (index < 0) {
			index = filename.length();
		}
		// Example: "Report.PDF" gives index 6 and suffix ".pdf"; a name without a dot sets index
		// to its length, so the suffix is empty.
		final String newfile2 = filename.substring(index, filename.length()).toLowerCase();// 获取后缀格式（如.jpg）
		// 如果文件名已生成guid，则直接取出原文件名（不包含guid），否则去除gif等后缀
		int index2 = filename.lastIndexOf("#");
		String newfile1;
		// The test is > 0, so a name that starts with '#' uses the dot branch instead.
		if (index2 > 0) {
			newfile1 = filename.substring(0, index2);
		} else {
			newfile1 = filename.substring(0, index);
		}

		// Bases longer than 55 characters are cut to their first 40.
		if (newfile1.length() > 55) {
			newfile1 = newfile1.substring(0,40);
		}
		
		// Example: "report" + "#G1" + ".pdf" gives "report#G1.pdf"; a later download of that file
		// name with the same GUID strips "#G1" at the '#' and builds the same name again.
		final String fileNames = newfile1+guidfile+newfile2;
		
		final String fileNamespath= CommonClass.getFuJianPath() + File.separator + fileNames;

		// The GUID is inserted as given, so the combined path is resolved canonically and rejected
		// if it leaves the attachment folder.
		if (!isInsideFolder(CommonClass.getFuJianPath(), fileNamespath)) {
			ShowDialog.showAlert(context, "附件加载失败");
			return;
		}
		
		// A zero-length file from an earlier download is deleted and fetched again; a non-empty
		// one opens with no network call.
		if (CommonClass.getIsExists(fileNamespath)) {// 检测文件是否存在		
			File f_imgpath = new File(fileNamespath);
			if(f_imgpath.length()>0){
				CameraCore.getLockPhoto(context,fileNamespath,"file");
				return;
			}else{
					f_imgpath.delete();
			}
		}
		
		MyHttpReq myhttp= new MyHttpReq(context);
		myhttp.getHttpPost("正在下载附件", m_1301, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String result) {
				Message_1302 m_1302 = GsonUtil.GsonToBean(result, Message_1302.class);
				if(m_1302==null){
					ShowDialog.showAlert(context, "下载地址错误");
					return;
				}
				
				String downloadPath = m_1302.URL;	
							 
					MyHttpReq.getHttpDownload(context, downloadPath,fileNamespath,new MyHttpReq.httpDownload() {				
							@Override
							public void onSuccess(String path) {
								File fgg= new File(path);
								// path is the same fileNamespath handed to getHttpDownload; the
								// scan broadcast makes the saved file visible to media apps.
								if(fgg.length()>0){
									context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + fileNamespath)));
									ShowDialog.showToast(context, "已保存到" + fileNamespath);
									CameraCore.getLockPhoto(context,path,"file");
								}else{
									ShowDialog.showAlert(context, "附件加载失败");
									fgg.delete();
								}
							}
					});
			}
			
			@Override 
			public void onFailure() {
			}});
	}

	/**
	 * The trailing separator stops a sibling folder with the same prefix, such as "/a/fujian2"
	 * against base "/a/fujian", from matching; any IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

}
