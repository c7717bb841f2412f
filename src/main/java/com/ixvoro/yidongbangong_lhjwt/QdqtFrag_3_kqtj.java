/*
 * Shows a one-period attendance summary with a list of days. initData builds a Message_1215
 * request from the stored login, the selected date kssj and the launch type, posts it, and turns
 * the Message_1216 reply into a summary line and a day list. onCreate, pull-to-refresh, the filter
 * dialog and a tap on the empty hint all call initData; they differ only in whether a progress
 * dialog shows. Tapping a day opens QdqtFrag_3_kqjl with that day's Date under "time".
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1215;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1216;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1216.Day;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.QdqtSXDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.RefreshSwipeMenuListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QdqtFrag_3_kqtj extends BaseActivity {

	private TextView title;// 头部仿ios标题
	private TextView title_you;
	private RelativeLayout maintitle;

	private TextView tv_time;
	private TextView tv_state;
	private RefreshSwipeMenuListView qdqt_list;
	private AAComAdapter<Day> adapter;

	private String appVersion;// app版本
	private String kssj = CommonClass.getDate2();// 开始时间
	private View view_ts;// 没有数据提示
	/**
	 * Stays "" unless the launch extra is non-empty; with "" neither the 月 nor the 周 branch in
	 * onSuccess matches, so tv_time keeps its layout text.
	 */
	private String type="";

	View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == title_you) {
				QdqtSXDialog qdqtSXDialog = new QdqtSXDialog(QdqtFrag_3_kqtj.this, new QdqtSXDialog.onSXLick() {

					@Override
					public void onSuccess(String kssj, String jssj, String bm, String rylx) {
						// The chosen start date replaces kssj, which initData sends as
						// request.Date; the dialog opens preset to the current kssj.
						QdqtFrag_3_kqtj.this.kssj = kssj;
						initData(true);
					}
				});
				qdqtSXDialog.setKssj(QdqtFrag_3_kqtj.this.kssj);
				qdqtSXDialog.setTitle("筛选：");
				qdqtSXDialog.show();
			}

			// 点击无数据提示时重新加载
			if (v == view_ts) {
				initData(true);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qdqtfrag_3_kqtj);

		// A non-empty "type" value replaces the default and also goes into the title, so 月 gives
		// 日常考勤月统计.
		if(!TextUtils.isEmpty(getInt("type"))){
			type=getInt("type");
		}
		
		title = getTe(R.id.title_text);
		title.setText("日常考勤"+type+"统计");

		maintitle = getRela(R.id.main_title);

		title_you = getTe(R.id.title_you);
		title_you.setText("筛选");
		title_you.setOnClickListener(onClickListener);

		appVersion = CommonClass.getappVersion(myActivity);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}

		initView();
		initData(true);

	}

	private void initView() {

		tv_time = getTe(R.id.tv_time);
		tv_state = getTe(R.id.tv_state);


		view_ts = findViewById(R.id.view_ts);
		view_ts.setOnClickListener(onClickListener);

		qdqt_list = (RefreshSwipeMenuListView) findViewById(R.id.qdqt_list);
		qdqt_list.setListViewMode(1);
		qdqt_list.setOnRefreshListener(OnRefresh);
		adapter = new AAComAdapter<Day>(QdqtFrag_3_kqtj.this, R.layout.qdqtfrag_3_kqtjitem, new ArrayList<Day>(), false) {

			@Override
			public void convert(AAViewHolder holder, Day day) {
				holder.getTextView(R.id.tv_sta, day.State);
				holder.getTextView(R.id.tv_rq, day.WeekDay + "\t\t\t" + day.Date);
			}
		};
		qdqt_list.setAdapter(adapter);
		qdqt_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position also counts header rows the list adds, so the header count is
				// subtracted to get the adapter index; with one header, position 1 maps to item 0.
				int index = position - qdqt_list.getHeaderViewsCount();
				Map<String, String> map = new HashMap<String, String>();
				map.put("time", adapter.getItem(index).Date);
				setIntPut(QdqtFrag_3_kqjl.class, map);
			}
		});

	}

	RefreshSwipeMenuListView.OnRefreshListener OnRefresh = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A pull-to-refresh passes false, so the refresh indicator is the only feedback and no
			// progress dialog opens.
			initData(false);
		}

		@Override
		public void onLoadMore() {

		}
	};

	// 请求数据
	private void initData(boolean dialog) {

		final Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_1215 request = new Message_1215();
		request.UserName = login.UserName;
		request.EnterpriseCode = login.EnterpriseCode;
		request.Date = kssj;
		request.Type = type;

		MyHttpReq req = new MyHttpReq(myActivity);
		req.getHttpPost("正在获取数据...", request, dialog, new httpDataPost() {

			@Override
			public void onSuccess(String json) {

				// Both callbacks stop the refresh indicator, so the list never stays stuck in its
				// refreshing state after a reply or a failure.
				qdqt_list.complete();

				Message_1216 mg = GsonUtil.GsonToBean(json, Message_1216.class);

				// An empty Days list swaps the list for view_ts; tapping that hint runs initData
				// again.
				if (mg.Days.size() > 0) {
					view_ts.setVisibility(View.GONE);
					qdqt_list.setVisibility(View.VISIBLE);
				} else {
					view_ts.setVisibility(View.VISIBLE);
					qdqt_list.setVisibility(View.GONE);
				}

				// The header depends on type: 月 shows MM in blue, and 周 shows Week in blue
				// followed by Span; any other type leaves tv_time unchanged.
				if(type.equals("月")){
					tv_time.setText(Html.fromHtml("<font color=#0D8EE6>" + mg.MM + "</font>"));
				}else if(type.equals("周")){
					tv_time.setText(Html.fromHtml("<font color=#0D8EE6>" + mg.Week + "</font>"+"\t\t"+mg.Span));
				}
				
				tv_state.setText("正常出勤：" + mg.Normal + "天\t\t迟到：" + mg.Late + "次\t\t早退：" + mg.LeaveEarly + "次");
				// Each reply replaces the whole list, because this screen always asks for one
				// period and never pages.
				adapter.resetData(mg.Days);
			}

			@Override
			public void onFailure() {
				qdqt_list.complete();
			}

		});
	}

}
