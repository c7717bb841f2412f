/*
 * Lists application items in three tabs (待处理, 已处理, 我的), fetched page by page through Message_2301
 * requests and shown with a swipe-refresh list. onCreate colours the title by app version,
 * initView wires the adapter and click handlers, initImgdivider sizes the sliding tab indicator,
 * and then page 1 of 待处理 is loaded. Tab clicks, pull-to-refresh and returning results reset the
 * page to 1, and load-more advances it. Tapping an item opens the detail screen with request code
 * 2303, and "新建事项" opens the creation screen with 2305. An OK result from either screen selects a
 * tab, reloads the list and sets RESULT_OK on this activity.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2301;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2302;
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

/**
 * 申请
 */
public class CcsqActivity extends BaseActivity implements
		RefreshSwipeMenuListView.OnRefreshListener {
	private TextView title;
	private TextView title_you;
	private RelativeLayout maintitle;
	private String appVersion;

	private TextView xtsp_tv1;
	private TextView xtsp_tv2;
	private TextView xtsp_tv3;
	private ImageView xtsp_img;
	private RefreshSwipeMenuListView xtsp_list;
	private View inc_wnr;

	/**
	 * Holds the three tab labels in index order 0 to 2, which matches switchFragment's targetIndex
	 * and the indicator offset.
	 */
	private List<TextView> textlist = new ArrayList<>();
	private AAComAdapter<Message_2302.CCSQ> xtspadapter;

	/**
	 * type is the tab filter sent as Message_2301.Type. pase is the 1-based page number, reset to
	 * 1 on every tab switch, refresh and OK result.
	 */
	private String type = "待处理";
	private int pase = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccsq_activity);

		title = getTe(R.id.title_text);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		// Version 政务版 uses the zwb_zsd colour and any other version uses qyb_zsd; the same rule
		// colours the selected tab.
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources()
					.getColor(R.color.qyb_zsd));
		}
		title.setText(getResources().getString(R.string.mkname_ccsq));
		title_you = getTe(R.id.title_you);
		title_you.setText("新建事项");
		title_you.setOnClickListener(onclick);

		// initView must run before initImgdivider and initData, because both use xtsp_img and
		// xtsp_list, which initView assigns.
		initView();
		initImgdivider();
		initData(true);
	}

	private void initView() {
		xtsp_tv1 = getTe(R.id.xtsp_tv1);
		xtsp_tv2 = getTe(R.id.xtsp_tv2);
		xtsp_tv3 = getTe(R.id.xtsp_tv3);
		xtsp_img = getImgview(R.id.xtsp_img);
		xtsp_list = getRefre(R.id.xtsp_list);
		// 设置listview空的时候显示定义的布局内容
		inc_wnr = findViewById(R.id.inc_wnr);

		if (appVersion.equals("政务版")) {
			xtsp_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
			xtsp_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			xtsp_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
			xtsp_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}

		xtsp_list.setOnRefreshListener(this);
		xtsp_list.setListViewMode(3);
		xtsp_list.setEmptyView(inc_wnr);

		textlist.add(xtsp_tv1);
		textlist.add(xtsp_tv2);
		textlist.add(xtsp_tv3);
		xtsp_tv1.setOnClickListener(onclick);
		xtsp_tv2.setOnClickListener(onclick);
		xtsp_tv3.setOnClickListener(onclick);
		inc_wnr.setOnClickListener(onclick);

		xtspadapter = new AAComAdapter<Message_2302.CCSQ>(myActivity,
				R.layout.ccsq_item, new ArrayList<Message_2302.CCSQ>(), false) {
			@Override
			public void convert(AAViewHolder holder, Message_2302.CCSQ info) {
				holder.setText(R.id.item2_title, info.Title);
				holder.setText(R.id.item2_sta, "状态：" + info.State);
				holder.setText(R.id.item2_name, "发起：" + info.RealName);
				holder.setText(R.id.item2_shijian, info.AddTime);
			}
		};
		xtsp_list.setAdapter(xtspadapter);
		xtsp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// The list position is treated as one above the adapter index, so a tap reported
				// at position 1 opens item 0.
				Message_2302.CCSQ cl = xtspadapter.getItem(pos - 1);

				Map<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(cl.IdentificationNumber));
				map.put("type", type);
				// Request code 2303 returns to onActivityResult, which switches back to the 待处理
				// tab.
				setIntPutfou(Ccsq_xqActivity.class, map, 2303);
			}
		});
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == title_you) {
				// Request code 2305 lets onActivityResult jump to the 我的 tab after a new item is
				// created.
				setIntFos(Ccsq_xjActivity.class, 2305);
			}

			if (v == xtsp_tv1) {
				switchFragment(0);
				type = "待处理";
				pase = 1;
				initData(true);
			}
			if (v == xtsp_tv2) {
				switchFragment(1);
				type = "已处理";
				pase = 1;
				initData(true);
			}
			if (v == xtsp_tv3) {
				switchFragment(2);
				type = "我的";
				pase = 1;
				initData(true);
			}
			// Tapping the empty view reloads page 1 of the current tab.
			if (v == inc_wnr) {
				pase = 1;
				initData(true);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A non-OK result changes nothing. Otherwise page 1 is reloaded and RESULT_OK is passed on
		// to this activity's own caller.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2305) {
				switchFragment(2);
				type = "我的";
			}
			if (requestCode == 2303) {
				switchFragment(0);
				type = "待处理";
			}

			pase = 1;
			initData(true);
			setResult(RESULT_OK);
		}
	}

	private void initData(boolean isshowProcess) {
		Message_1002 ms = CommonMethod_Share.getLogin(this);

		Message_2301 ms2301 = new Message_2301();
		ms2301.UserName = ms.UserName;
		ms2301.Type = type;
		ms2301.Page = pase;
		Log.i("mylog", "message_2301-----" + GsonUtil.GsonString(ms2301));
		// Snapshot of the tab and page this request was sent for; onSuccess compares them with the
		// current fields.
		final String reqType = type;
		final int reqPase = pase;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", ms2301, isshowProcess,
				new MyHttpReq.httpDataPost() {
					@Override
					public void onSuccess(String result) {
						xtsp_list.complete();
						// The refresh indicator stops first. A response for a tab or page that has
						// changed since is then dropped; for example, a page-2 reply that arrives
						// after a switch to 已处理 is ignored.
						if (!reqType.equals(type) || reqPase != pase) {
							return;
						}

						Message_2302 ms = GsonUtil.GsonToBean(result,
								Message_2302.class);
						if (pase == 1) {
							xtspadapter.resetData(ms.List);
						} else {
							xtspadapter.addData(ms.List);

							// An empty later page steps pase back, for example from 3 to 2, so the
							// next load-more asks for page 3 again. The empty list is passed to
							// showWgdnr.
							if (ms.List.size() == 0) {
								if (pase > 1) {
									pase--;
								}
								ShowDialog.showWgdnr(CcsqActivity.this, ms.List);
							}
						}
					}

					@Override
					public void onFailure() {
						// A failure also rolls back the page that onLoadMore advanced, never going
						// below 1.
						if (pase > 1) {
							pase--;
						}
						xtsp_list.complete();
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
		// The page advances before the request is sent; initData's callbacks undo it on failure or
		// on an empty page.
		pase++;
		initData(false);
	}

	/**
	 * Indicator width in pixels (a third of the screen) and the index of the tab it currently sits
	 * under.
	 */
	private int imgwith = 0;
	private int curimgIndex = 0;

	// 切换选中的TextView，并把指示图片移动到选中的位置
	private void switchFragment(int targetIndex) {
		for (int i = 0; i < textlist.size(); i++) {
			if (i == targetIndex) {
				if (appVersion.equals("政务版")) {
					textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
				} else {
					textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
				}
			} else {
				textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
			}
		}

		// Slides the indicator from the old tab's offset to the new one. For example, on a 1080 px
		// screen imgwith is 360, so moving from tab 0 to tab 2 goes from 0 to 720 over 300 ms.
		// fillAfter keeps it there, and curimgIndex records the start point for the next switch.
		Animation animation = new TranslateAnimation(imgwith * curimgIndex,
				imgwith * targetIndex, 0, 0);
		curimgIndex = targetIndex;
		animation.setFillAfter(true);
		animation.setDuration(300);
		xtsp_img.startAnimation(animation);
	}

	// 根据屏幕像素动态设置图片宽度，再动画
	private void initImgdivider() {
		// 分割线图片长等于当前屏幕分辨率宽除以3，然后给所需要宽度
		DisplayMetrics metrics = new DisplayMetrics();
		// 将当前窗口的一些信息放在DisplayMetrics类中
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenwidth = metrics.widthPixels;
		// The cast requires xtsp_img's parent to be a LinearLayout. Integer division truncates the
		// width, so both 1080 px and 1081 px give 360.
		LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) xtsp_img.getLayoutParams();
		imgwith = screenwidth / 3;
		linearLayout.width = imgwith;
		// 将图片自定义的宽度对象设置给待操作的ImageView组件
		xtsp_img.setLayoutParams(linearLayout);

		// 获得动画的matrix对象
		Matrix matrix = new Matrix();
		// 这里设置初始偏移值即可
		matrix.postTranslate(0, 0);
		// 给指定的ImageView组件绑定该matrix对象
		xtsp_img.setImageMatrix(matrix);
	}
}
