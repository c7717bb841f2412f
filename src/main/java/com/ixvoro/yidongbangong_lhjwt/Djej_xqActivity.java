/*
 * Shows one detail record in a WebView. A JSON string passed in under "item" is parsed into a
 * Message_2602.DJEJ, its fields are filled into an HTML template from the app assets, and the
 * result is loaded as UTF-8 HTML. The title bar colour depends on whether the app version is
 * "政务版".
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_2602;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.InputStream;

public class Djej_xqActivity extends BaseActivity {

	private WebView xxyd_web;

	private RelativeLayout maintitle;

	private String appVersion;

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djej_xqactivity);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(this);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText(getResources().getString(R.string.mkname_djej) + "详情");
		initView();
		initData();
	}

	private void initView() {
		xxyd_web = getWeb(R.id.xxyd_web);

	}

	private void initData() {
		// Nothing is loaded when the "item" value is empty, so the WebView stays blank.
		if (!TextUtils.isEmpty(getInt("item"))) {
			Message_2602.DJEJ dj = GsonUtil.GsonToBean(getInt("item"), Message_2602.DJEJ.class);

			xxyd_web.loadDataWithBaseURL(null, getdata(dj), "text/html", "utf-8", null);
		}
	}

	private String getdata(Message_2602.DJEJ dj) {
		String str = "";
		// 获得AssetManager
		AssetManager am = getAssets();
		try {
			InputStream open = am.open("xxydxq.html");
			byte[] readInputStream = CommonClass.readInputStream(open);
			str = new String(readInputStream);
			// The title and the publisher/time line are HTML-escaped, while Info is inserted
			// unescaped so its own markup renders; a null title or info becomes an empty string.
			str = str.replace("@title", TextUtils.htmlEncode(dj.Title == null ? "" : dj.Title));
			str = str.replace("@time", TextUtils.htmlEncode("发布人:" + dj.AddRealName + "　发布时间:" + dj.AddTime));
			str = str.replace("@content", dj.Info == null ? "" : dj.Info);

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

}
