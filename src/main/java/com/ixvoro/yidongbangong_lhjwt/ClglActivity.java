/*
 * Lists the cars of the logged-in user's enterprise, summarises them by state above the list, and
 * opens Clgl_xjActivity to add a car or to work on a tapped one. initData posts a Message_2201
 * with the enterprise code and, on a Message_2202 reply, refills the adapter and rebuilds the
 * summary text. Both launches of Clgl_xjActivity use request code 2203, and onActivityResult
 * reloads the list when that screen returns RESULT_OK. Pull-to-refresh reloads without a progress
 * dialog, while tapping the empty view reloads with one.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2201;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2202;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2202.Car;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.RefreshSwipeMenuListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClglActivity extends BaseActivity implements OnRefreshListener {
	private View inc_wnr;

	private TextView title, title_you, tv_clsm;
	private RelativeLayout maintitle;

	private RefreshSwipeMenuListView tzgg_list;

	private AAComAdapter<Car> adapter;

	private String appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clgl_activity);
		title = getTe(R.id.title_text);
		maintitle = getRela(R.id.main_title);
		title_you = getTe(R.id.title_you);

		title_you.setText("新建");
		title_you.setOnClickListener(onclick);
		appVersion = CommonClass.getappVersion(myActivity);
		// An empty version string leaves the title bar's layout colour unchanged; otherwise one
		// specific value picks the zwb colour and any other picks qyb.
		if (!TextUtils.isEmpty(appVersion)) {
			if (appVersion.equals("政务版")) {
				maintitle.setBackgroundColor(getResources().getColor(
						R.color.zwb_zsd));
			} else {
				maintitle.setBackgroundColor(getResources().getColor(
						R.color.qyb_zsd));
			}
		}
		title.setText("车辆管理");
		initView();
		initData(true);
	}

	private void initView() {
		tv_clsm = getTe(R.id.tv_clsm);
		tzgg_list = getRefre(R.id.tzgg_list);
		tzgg_list.setOnRefreshListener(this);// 为listView设置刷新监听器
		tzgg_list.setListViewMode(1);
		inc_wnr = findViewById(R.id.inc_wnr);
		// inc_wnr shows in place of an empty list and doubles as a retry button through onclick.
		tzgg_list.setEmptyView(inc_wnr);
		inc_wnr.setOnClickListener(onclick);

		adapter = new AAComAdapter<Car>(myActivity, R.layout.clgl_item,
				new ArrayList<Car>(), false) {

			@Override
			public void convert(AAViewHolder helper, Car item) {
				helper.getTextView(R.id.tv_name,
						item.Car_Name + "　　" + item.Car_PlateNumber);
				helper.getTextView(R.id.tv_zt, "状态：" + item.Car_State);
				helper.getTextView(R.id.tv_dqsyr, "当前使用人：" + item.RealName);
				helper.getTextView(R.id.tv_bz, "备注：" + item.Remark);

				// Rows hide the current-user and remark lines when those fields are empty, instead
				// of showing a bare label.
				if (!TextUtils.isEmpty(item.RealName)) {
					helper.getTV(R.id.tv_dqsyr).setVisibility(View.VISIBLE);
				} else {
					helper.getTV(R.id.tv_dqsyr).setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(item.Remark)) {
					helper.getTV(R.id.tv_bz).setVisibility(View.VISIBLE);
				} else {
					helper.getTV(R.id.tv_bz).setVisibility(View.GONE);
				}
			}
		};
		tzgg_list.setAdapter(adapter);

		tzgg_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts header views added by the list, so they are subtracted to index
				// the adapter; with one header, tapping position 1 gives item 0.
				int getposition = position - tzgg_list.getHeaderViewsCount();
				Car item = adapter.getItem(getposition);
				// A car in the locked state only shows a toast; any other state opens
				// Clgl_xjActivity with the car serialised to JSON under the key item.
				if (item.Car_State.equals("锁定")) {
					ShowDialog.showToast(myActivity, "车辆锁定中...");
				} else {
					Map<String, String> mymap = new HashMap<String, String>();
					mymap.put("item", GsonUtil.GsonString(adapter
							.getItem(getposition)));
					setIntPutfou(Clgl_xjActivity.class, mymap, 2203);
				}
			}
		});
	}

	/**
	 * isshow decides whether the progress dialog is shown; the pull-to-refresh path passes false.
	 */
	private void initData(final boolean isshow) {
		Message_1002 user = CommonMethod_Share.getLogin(myActivity);
		Message_2201 m2201 = new Message_2201();
		m2201.EnterpriseCode = user.EnterpriseCode;

		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", m2201, isshow,
				new httpDataPost() {
					@Override
					public void onSuccess(String res) {
						// complete() is called on both the success and failure path so the list
						// leaves its refreshing state either way.
						tzgg_list.complete();
						Message_2202 m2202 = GsonUtil.GsonToBean(res,
								Message_2202.class);
						adapter.resetData(m2202.CarList);
						if (m2202.CarList.size() == 0) {
							tv_clsm.setText("本院共有车辆：" + 0 + "辆");
						} else {
							String Len = m2202.CarList.size() + "";
							// Cars whose state matches none of the four values count only in the
							// total; for example states 在位, 在位, 维修, 使用中 and one other give a total
							// of 5 with counts 2, 1, 1 and 0.
							int one = 0, two = 0, three = 0, four = 0;
							for (int i = 0; i < m2202.CarList.size(); i++) {
								if (m2202.CarList.get(i).Car_State.equals("在位")) {
									one++;
								} else if (m2202.CarList.get(i).Car_State
										.equals("维修")) {
									two++;
								} else if (m2202.CarList.get(i).Car_State
										.equals("使用中")) {
									three++;
								} else if (m2202.CarList.get(i).Car_State
										.equals("锁定")) {
									four++;
								}
							}
							// Len is the list size as a string, turned back into an int for the
							// %1$d slot.
							String messt = String.format(
									"本院共有车辆%1$d辆；在位%2$d辆；维修%3$d辆；使用%4$d辆；锁定%5$d辆；",
									Integer.valueOf(Len), one, two, three, four);
							tv_clsm.setText(messt);
						}
					}

					@Override
					public void onFailure() {
						tzgg_list.complete();
					}
				});
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == inc_wnr) {
				initData(true);
			}
			if (v == title_you) {
				setIntFos(Clgl_xjActivity.class, 2203);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the new-car and edit launches use 2203, so either one returning RESULT_OK triggers
		// a reload with the dialog.
		if (resultCode == RESULT_OK && requestCode == 2203) {
			initData(true);
		}
	}

	@Override
	public void onRefresh() {
		initData(false);
	}

	@Override
	public void onLoadMore() {
	}
}
