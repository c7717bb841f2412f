/*
 * Shows one work-flow item's detail page in a MyWebview2 and gives the page a JavaScript bridge
 * named listner. Goback can set RESULT_OK, which GzlcActivity's onActivityResult answers by
 * reloading page 1. downfile saves an attachment into the CommonClass.getFuJianPath() folder, but
 * only after checking that the name cannot leave that folder. It then announces the file to the
 * media scanner.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.MyWebview2;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import java.io.File;
import java.io.IOException;

public class Gzlc_xqActivity extends BaseActivity {

	private RelativeLayout maintitle;
	private TextView title;
	private MyWebview2 mwebview;
	private String appVersion;
	private String URL="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzlc_xqactivity);
		appVersion = CommonClass.getappVersion(this);
		maintitle=getRela(R.id.main_title);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title=getTe(R.id.title_text);
		title.setText("工作流程详情");
		
		// URL stays an empty string when the extra is missing or empty.
		if(!TextUtils.isEmpty(getInt("URL"))) {
			URL=getInt("URL");
		};
		initView();
		initData();
	}

	private void initView() {
		mwebview=getWeb2(R.id.mwebview);
		mwebview.addJavascriptInterface(new JavaScriptinterface(), "listner");
		mwebview.setIsdialog(true);
		mwebview.setIsZoom(true);
	}

	private void initData() {
		String strurl=URL;
		// The bridge call texts are appended to the passed URL as they stand, with no separator
		// added here.
		mwebview.loadUrl(strurl + "window.listner.Goback()&downfile=window.listner.downfile();");
	}
	public class JavaScriptinterface {
		@JavascriptInterface
		public void Goback(boolean isOk) {
			// Only true sets RESULT_OK, but goback(null) is called in both cases.
			if(isOk) {
                setResult(RESULT_OK);
			}
			goback(null);
		}

		@JavascriptInterface
		public void downfile(String url,String msg) {
			final String filePath= CommonClass.getFuJianPath()+ File.separator+msg;
			// msg is a file name from the page. A name such as ../a.txt resolves outside the
			// attachment folder, so it is rejected with an alert before any download starts.
			if (!isInsideFolder(CommonClass.getFuJianPath(), filePath)) {
				ShowDialog.showAlert(myActivity,"附件加载失败");
				return;
			}
			MyHttpReq.getHttpDownload(myActivity, url, filePath, new MyHttpReq.httpDownload() {
				@Override
				public void onSuccess(String msg) {
					// Here msg is the downloaded file's path; a zero-length file is reported as a
					// failure and then deleted.
					final File file=new File(msg);
					if (file.length()>0){
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.parse("file://"+filePath);
						scanIntent.setData(uri);
						sendBroadcast(scanIntent);
						ShowDialog.showToast(myActivity,"已保存到"+filePath);
						CameraCore.getLockPhoto(myActivity,msg,"file");
					}else {

						ShowDialog.showAlert(myActivity,"附件加载失败");
						file.delete();
					}
				}
			});
		}
	}
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling such as /a/fj2 from matching the base /a/fj.
			// If either path cannot be resolved, the method returns false.
			return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	View.OnClickListener onClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

		}
	};

}
