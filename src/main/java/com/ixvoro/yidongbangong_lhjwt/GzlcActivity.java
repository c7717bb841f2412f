/*
 * Lists work-flow items in three tabs (待办, 已办 and 我的), with search, pull-to-refresh and load-more.
 * The fields type and pase (the page number) define every request that initData sends. Tab clicks,
 * the search button, the empty-view tap and the refresh gestures all set these fields before
 * calling it. When a reply arrives it is matched against those fields, so a reply to an older
 * request is dropped. Tapping an item opens Gzlc_xqActivity with the item's Info_Url, and a
 * RESULT_OK from it reloads page 1.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1901;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1902;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzlcActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener{

	private RelativeLayout maintitle;
	private TextView title;
	private TextView gzlc_tv1;// 待办
	private TextView gzlc_tv2;// 已办
	private TextView gzlc_tv3;// 我的
	private List<TextView> textlist = new ArrayList<TextView>();
	private ImageView gzlc_img;
	private EditText gzlc_edi_ss;
	private Button gzlc_btn_ok;
	private RefreshSwipeMenuListView gzlc_list;
	private AAComAdapter<Message_1902.WorkFlow> gzlcadapter;
	private View inc_wnr;
	private String type = "待办";
	private int pase = 1;
	private String appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzlc_activity);

		title = getTe(R.id.title_text);
		title.setText("工作流程");
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		// initView must run first because initImgdivider and switchFragment use gzlc_img and
		// textlist; initImgdivider also sets imgwith before switchFragment animates with it.
		initView();
		initImgdivider();
		switchFragment(0);
		type = "待办";
		pase = 1;
		initData(true);
	}

	private void initView() {
		gzlc_tv1 = getTe(R.id.gzlc_tv1);
		gzlc_tv2 = getTe(R.id.gzlc_tv2);
		gzlc_tv3 = getTe(R.id.gzlc_tv3);
		gzlc_img = getImgview(R.id.gzlc_img);
		gzlc_edi_ss = getEt(R.id.gzlc_edi_ss);
		gzlc_btn_ok = getBtn(R.id.gzlc_btn_ok);
		gzlc_list = getRefre(R.id.gzlc_list);
		inc_wnr = findViewById(R.id.inc_wnr);
		if (appVersion.equals("政务版")) {
			gzlc_tv3.setTextColor(getResources().getColor(R.color.zwb_zsd));
			gzlc_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));

			gzlc_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			gzlc_tv3.setTextColor(getResources().getColor(R.color.qyb_zsd));
			gzlc_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));

			gzlc_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
		}
		gzlc_list.setOnRefreshListener(this);
		// 下拉刷新与上拉加载更多
		gzlc_list.setListViewMode(3);

		// The list order gives the tab indexes 0, 1 and 2 that switchFragment and the click
		// handler use.
		textlist.add(gzlc_tv1);
		textlist.add(gzlc_tv2);
		textlist.add(gzlc_tv3);

		gzlc_tv1.setOnClickListener(onclick);
		gzlc_tv2.setOnClickListener(onclick);
		gzlc_tv3.setOnClickListener(onclick);
		gzlc_btn_ok.setOnClickListener(onclick);
		inc_wnr.setOnClickListener(onclick);
		// The adapter starts empty; initData fills it with resetData for page 1 and with addData
		// for later pages.
		gzlcadapter = new AAComAdapter<Message_1902.WorkFlow>(myActivity, R.layout.gzlc_item, new ArrayList(), false) {
			@Override
			public void convert(AAViewHolder holder, Message_1902.WorkFlow s) {
				holder.setText(R.id.item2_title, s.Name);
				holder.setText(R.id.item2_name, "发起：" + s.AddRealName);
				holder.setText(R.id.item2_shijian, s.AddTime);
			}
		};
		gzlc_list.setAdapter(gzlcadapter);
		gzlc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = new HashMap<String, String>();
				// List positions count header views such as the refresh header, so these are
				// subtracted to index the adapter: with one header, position 1 is item 0.
				int pos = position - gzlc_list.getHeaderViewsCount();
				map.put("URL", gzlcadapter.getItem(pos).Info_Url);
				setIntPutfou(Gzlc_xqActivity.class,map, 1105);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reloads page 1 of the current tab, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK) {
			pase = 1;
			initData(true);
		}
	}
	/**
	 * Views are matched by identity. Search and the empty-view tap reload page 1 of the current
	 * tab, while a tab click also moves the underline and changes type.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == gzlc_btn_ok) {
				pase = 1;
				initData(true);
			}
			if (v == gzlc_tv1) {
				switchFragment(0);
				type = "待办";
				pase = 1;
				initData(true);
			}
			if (v == gzlc_tv2) {
				switchFragment(1);
				type = "已办";
				pase = 1;
				initData(true);
			}
			if (v == gzlc_tv3) {
				switchFragment(2);
				type = "我的";
				pase = 1;
				initData(true);
			}
			if (v == inc_wnr) {
				pase = 1;
				initData(true);
			}
		}
	};

	/**
	 * 获取工作流程列表
	 */
	private void initData(boolean bl) {
		Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_1901 data = new Message_1901();
		data.UserName = login.UserName;
		data.RealName = login.RealName;
		data.EnterpriseCode = login.EnterpriseCode;
		data.keywords = getEtText(gzlc_edi_ss);
		data.page = pase;
		data.type = type;
		MyHttpReq http = new MyHttpReq(myActivity);
		final String reqType = type;
		final int reqPase = pase;
		// bl is passed straight to getHttpPost: true for loads the user starts with a tap, false
		// for the list's refresh and load-more gestures.
		http.getHttpPost("正在获取数据...", data, bl, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String str) {
				// This is called before the staleness check so that the list's refresh or
				// load-more state ends even when the reply is dropped.
				gzlc_list.complete();
				// Example: the user is on page 2 of 待办 and taps 已办; the page 2 reply then finds
				// type 已办 and pase 1, so it is ignored.
				if (!reqType.equals(type) || reqPase != pase) {
					return;
				}
				Message_1902 data = GsonUtil.GsonToBean(str, Message_1902.class);
				inc_wnr.setVisibility(View.GONE);
				gzlc_list.setVisibility(View.VISIBLE);
				// Page 1 replaces the rows, and an empty result swaps the list for the inc_wnr
				// placeholder.
				if (pase == 1) {
					gzlcadapter.resetData(data.data);
					if (data.data.size() == 0) {
						inc_wnr.setVisibility(View.VISIBLE);
						gzlc_list.setVisibility(View.GONE);
					}
				} else {
					gzlcadapter.addData(data.data);
					// An empty later page steps pase back: if page 3 came back empty, pase returns
					// to 2 and the next load-more asks for page 3 again.
					if (data.data.size() == 0) {
						if (pase > 1) {
							pase--;
						}
						ShowDialog.showWgdnr(GzlcActivity.this, data.data);
					}
				}
			}

			@Override
			public void onFailure() {
				// Undoes the increment from onLoadMore; the pase > 1 guard keeps the page at 1 or
				// more.
				if (pase > 1) {
					pase--;
				}
				gzlc_list.complete();
			}
		});
	}

	@Override
	public void onRefresh() {
		pase = 1;
		initData(false);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent; the failure and empty-page paths in
		// initData step it back.
		pase++;
		initData(false);
	}

	/******************** 顶部切换 ***********/
	private int imgwith = 0;
	private int curimgIndex = 0;

	/**
	 * 切换顶部标签并移动下划线
	 */
	private void switchFragment(int index) {
		for (int i = 0; i < textlist.size(); i++) {
			if (i == index) {
				if (appVersion.equals("政务版")) {
					textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
				} else {
					textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
				}
			} else {
				textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
			}
		}
		// Slides the underline from the old tab's offset to the new one: with imgwith 360, going
		// from tab 0 to tab 2 moves it from 0 to 720 pixels.
		Animation animation = new TranslateAnimation(curimgIndex * imgwith, imgwith * index, 0, 0);
		curimgIndex = index;
		// setFillAfter keeps the underline at its end offset, because the animation does not move
		// the view's layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		gzlc_img.startAnimation(animation);
	}

	/**
	 * 适配布局 ：让横线条占满屏幕三分之一
	 */
	private void initImgdivider() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) gzlc_img.getLayoutParams();
		// This uses integer division, so a 1080-pixel-wide screen gives 360; that width is also
		// the step per tab in switchFragment.
		p.width = widthPixels / 3;
		imgwith = p.width;
		gzlc_img.setLayoutParams(p);
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		gzlc_img.setImageMatrix(matrix);
	}
}
