/*
 * Lists downloadable apps fetched from the server and installs the one the user picks. initData
 * sends a Message_2603 with the logged-in user name and replaces the adapter's rows with the
 * Message_2604 list. It runs on start, on pull-to-refresh and on a tap of the empty view. A row's
 * button downloads that app's file to a timestamped .apk path, then opens it with the package
 * installer.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2603;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2604;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2604.RJXZ;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.io.File;
import java.util.ArrayList;

public class RjxzActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {

	private TextView title;

	private RefreshSwipeMenuListView listView;
	
	private AAComAdapter<RJXZ> adapter;

	/**
	 * Doubles as the list's empty view and as a tap-to-retry target that refetches the list.
	 */
	private View inc_wnr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rjxz_activity);
		title = getTe(R.id.title_text);
		RelativeLayout maintitle = getRela(R.id.main_title);
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title.setText(getResources().getString(R.string.mkname_rjxz));
		initView();
		initData(true);
	}

	// 通过findViewById()方法实例化组件
	private void initView() {
		listView = getRefre(R.id.hytz_list);
		listView.setOnRefreshListener(this);
		listView.setListViewMode(1);
		// inc_wnr 布局文件的ID
		inc_wnr = findViewById(R.id.inc_wnr);
		inc_wnr.setOnClickListener(onclick);
		listView.setEmptyView(inc_wnr);
		// 把适配器和ListView绑定
		adapter = new AAComAdapter<RJXZ>(myActivity, R.layout.rjxz_item, new ArrayList<RJXZ>(),
				false) {
			@Override
			public void convert(AAViewHolder holder, final RJXZ item) {
				ImageLoader.withlogo(myActivity,item.AppLogo,holder.getImage(R.id.item_img_zuo));
				holder.setText(R.id.item_title,item.AppName);
				String type = item.AppType+"\u3000"+item.AppSize;
				holder.setText(R.id.item_type, type);

				// A new listener is set on every bind because rows are reused, so the button
				// always downloads the app of the row now shown.
				holder.getBtn(R.id.item_you).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initUpdate(item.DownloadUrl,item.AppName);
					}
				});
		        
			}
		};
		listView.setAdapter(adapter);
	}
	
	private void initData(boolean b){
		//登录信息
		Message_1002 loginbean = CommonMethod_Share.getLogin(myActivity);
		Message_2603 bean = new Message_2603();
		bean.UserName = loginbean.UserName;
		// The start-up load and the empty-view tap pass true for this flag, while pull-to-refresh
		// passes false.
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", bean, b, new MyHttpReq.httpDataPost() {
			
			@Override
			public void onSuccess(String json) {
				// complete is called on both success and failure so the refresh indicator is
				// always dismissed.
				listView.complete();
				Message_2604 bean = GsonUtil.GsonToBean(json, Message_2604.class);
				// The whole list is replaced on each load rather than appended to.
				adapter.resetData(bean.List);
			}
			
			@Override
			public void onFailure() {
				listView.complete();
			}
		});
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == inc_wnr) {
				initData(true);
			}
		}
	};

	@Override
	public void onRefresh() {
		initData(false);
	}

	@Override
	public void onLoadMore() {

	}
	
	private void initUpdate(String url,final String appname) {
		final String path = CommonClass.getApkPath();
		// Separator characters in the name become underscores and the getDateTime2 text is
		// appended, so name "a/b" gives path/a_b<time>.apk; a null name becomes "null".
		final String apkpath = path+File.separator+String.valueOf(appname).replace(File.separatorChar, '_')+CommonClass.getDateTime2()+".apk";
		MyHttpReq.getHttpDownload(myActivity, url, apkpath, new MyHttpReq.httpDownload() {
			
			@Override
			public void onSuccess(String result) {
				// Opens the downloaded file with the package-archive MIME type, handing it to
				// whatever activity handles APK installs.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String type = "application/vnd.android.package-archive";
				Uri uri = CommonClass.getUri(myActivity, result);
				intent.setDataAndType(uri,type);
				startActivity(intent);
			}
		});
	}
}
