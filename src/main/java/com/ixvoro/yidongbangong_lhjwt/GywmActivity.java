/*
 * Shows the 关于我们 page in a WebView. onCreate themes the title bar by app version, then initView
 * configures the WebView and loads a page. The page address is built from a system-property host,
 * MyHttpReq.app_bbh and the enterprise code of the stored login.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2002;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

public class GywmActivity extends BaseActivity {
	private RelativeLayout maintitle;
	private TextView title;
	private WebView gywm_web;
	private Message_2002.Notice notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gywmactivity);
		maintitle = getRela(R.id.main_title);
		// Any version string other than 政务版 gets the qyb_zsd color.
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		notice = GsonUtil.GsonToBean(getInt("item"), Message_2002.Notice.class);
		title = getTe(R.id.title_text);
		title.setText("关于我们");
		initView();
	}

	private void initView() {
		gywm_web = getWeb(R.id.gywm_web);
		// Returning true for every URL keeps the page fixed, so links tapped inside it never load.
		gywm_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回true 表示拦截跳转，不加载新链接
				return true;
			}
		});
		// *缩放操作
		WebSettings webSettings = gywm_web.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);

		// From Honeycomb on, pinch zoom stays on while the on-screen zoom buttons are hidden;
		// older devices take the reflection path in getControlls instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
		} else {
			getControlls();
		}
		gywm_web.setVerticalScrollBarEnabled(false); // 垂直不显示
		gywm_web.setHorizontalScrollBarEnabled(false); // 水平不显示
		// Starts the page at 25 percent scale, which works together with the overview and
		// wide-viewport settings above.
		gywm_web.setInitialScale(25);
		Message_1002 login = CommonMethod_Share.getLogin(this);
		// If the oa.about.host property is unset, the default host given in the call is used.
		String url = "http://" + System.getProperty("oa.about.host", "oa-server.example") + MyHttpReq.app_bbh + "/AboutUs.aspx?code=" + login.EnterpriseCode;
		gywm_web.loadUrl(url);
	}

	private void getControlls() {
		try {
			Class cls = Class.forName("android.webkit.WebView");
			ZoomButtonsController zbc = (ZoomButtonsController) cls.getMethod("getZoomButtonsController").invoke(this,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
