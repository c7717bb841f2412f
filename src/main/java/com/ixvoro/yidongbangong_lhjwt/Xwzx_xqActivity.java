/*
 * Shows one news item in a web view. It posts the item ID passed under the key id, fills an HTML
 * template from the assets with the returned title, author, time and body, and loads the result.
 * Once the page finishes loading, injected script reports every image URL to a Java bridge. It
 * also wires each image so a tap opens the photo viewer at that image's index, along with the full
 * URL list.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_5007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5008;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Xwzx_xqActivity extends BaseActivity {
	/** 主标题 */
	private RelativeLayout maintitle;
	/** 主标题_title */
	private TextView title;
	/** 获取网页控件 */
	private MyWebview xxyd_web;
	private String XwzxId;
	private String appVersion;
	private String shouye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xwzx_xqactivity);

		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(this);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText("新闻资讯详情");
		// The ID arrives as a string and is turned into an integer in initData, so a non-numeric
		// value throws a NumberFormatException there.
		XwzxId = this.getInt("id");
		initView();
		initData();
	}

	private void initView() {
		xxyd_web = getWeb(R.id.xxyd_web);
		// The bridge is exposed to page script as window.imagelistner, the name the injected
		// script calls.
		xxyd_web.addJavascriptInterface(new JavaScriptinterface(),
				"imagelistner");
		xxyd_web.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 拦截页面内的链接跳转，不做加载
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成后注入图片点击监听
			super.onPageFinished(view, url);
			// Injection waits for the finished page, so every img element already exists when the
			// script runs.
			addImageClickListner();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// 断网或者网络连接问题时载入
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * Image URLs in document order, filled by openImageList; openImage sends the whole list so
	 * that index i lines up with the i-th image.
	 */
	private List<String> list = new ArrayList<String>();

	// 注入js函数监听
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		xxyd_web.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++) " + "{"
				+ "  window.imagelistner.openImageList(objs[i].src);"
				+ "(function(i){objs[i].onclick=function(){"
				+ "  window.imagelistner.openImage(i);" + "}"
				+ "})(i)}" + "})()");
	}

	// js通信接口
	public class JavaScriptinterface {
		@JavascriptInterface
		// 增加此Annotation
		public void openImage(int index) {
			// Passes the tapped index, and the URL list as a JSON string, to the viewer.
			Intent intent = new Intent(myActivity, MyLookPhoto.class);
			intent.putExtra("init", index);
			intent.putExtra("urllist", GsonUtil.GsonString(list));
			startActivity(intent);
		}

		@JavascriptInterface
		public void openImageList(String img) {
			// Called once per image by the injected loop, before any tap can happen.
			list.add(img);
		}
	}

	/**
	 * 网络加载数据
	 */
	private void initData() {
		CommonMethod_Share.getLogin(this);
		Message_5007 data = new Message_5007();
		data.ID = Integer.valueOf(XwzxId);
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", data, true,
				new httpDataPost() {

					@Override
					public void onSuccess(String Msg) {
						Message_5008 result = GsonUtil.GsonToBean(Msg,
								Message_5008.class);
						// A null base URL loads the filled template as standalone HTML; an empty
						// string from getdata gives a blank page.
						xxyd_web.loadDataWithBaseURL(null, getdata(result),
								"text/html", "utf-8", null);
					}

					@Override
					public void onFailure() {

					}
				});
	}

	private String getdata(Message_5008 news) {
		String name = "";
		try {
			// The template holds the placeholders @title, @time and @content; a null Title or Info
			// becomes an empty string.
			InputStream inputStream = getAssets().open("xxydxq.html");
			byte[] data = CommonClass.readInputStream(inputStream);
			name = new String(data);
			name = name
					.replace("@title", news.Title == null ? "" : news.Title)
					.replace(
							"@time",
							"发布人:" + news.RealName + "　发布时间:"
									+ news.AddTime)
					.replace("@content", news.Info == null ? "" : news.Info);
		} catch (Exception e) {
			// Any read failure shows a toast and returns an empty string instead of a partly
			// filled template.
			e.printStackTrace();
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
			name = "";
		}
		return name;

	}

}
