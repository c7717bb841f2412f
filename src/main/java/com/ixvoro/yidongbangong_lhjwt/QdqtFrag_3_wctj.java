/*
 * Lists out-of-office (外出考勤) check-ins for a start and end date range, page by page. initData
 * posts a Message_1203 with the stored login, kssj, jssj and the page number pase, then shows the
 * Message_1204 reply. The filter dialog, a tap on the hint, a refresh and a return from the detail
 * screen all reset pase to 1 before calling initData; load-more raises pase by one instead. reqSeq
 * tags each request so only the newest reply is applied. Tapping a row opens Qdqt_xqActivity with
 * that item as JSON.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1203;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204.AttendanceCheck;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.QdqtSXDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.RefreshSwipeMenuListView.OnRefreshListener;

import java.util.ArrayList;

public class QdqtFrag_3_wctj extends BaseActivity {

	private TextView title;// 头部仿ios标题
	private TextView title_you;
	private RelativeLayout maintitle;

	private TextView tv_time;
	private TextView tv_state;
	private RefreshSwipeMenuListView qdqt_list;
	private AAComAdapter<AttendanceCheck> adapter;

	private String appVersion;// app版本
	private String kssj = CommonClass.getDateOne();// 开始时间
	private String jssj = CommonClass.getDate2();// 结束时间
	private View view_ts;// 没有数据提示
	/**
	 * Page number sent as request.Page, starting at 1. Load-more raises it before the request, and
	 * a failure or an empty page lowers it again, so it stays at the last page that returned data.
	 */
	private int pase = 1;// 页数
	/**
	 * Raised by each initData call. Each callback compares it with the seq it captured, so an
	 * older reply that arrives late is dropped. For example, page 2 arriving after a refresh has
	 * reloaded page 1 is not appended.
	 */
	private int reqSeq = 0;// 最近一次请求的序号

	View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == title_you) {
				QdqtSXDialog qdqtSXDialog = new QdqtSXDialog(QdqtFrag_3_wctj.this, new QdqtSXDialog.onSXLick() {

					@Override
					public void onSuccess(String kssj, String jssj, String bm, String rylx) {
						QdqtFrag_3_wctj.this.kssj = kssj;
						QdqtFrag_3_wctj.this.jssj = jssj;
						// pase goes back to 1 together with the new range, so the result replaces
						// the list instead of being appended to it.
						pase = 1;
						initData(true);
					}
				});
				qdqtSXDialog.setKssj(QdqtFrag_3_wctj.this.kssj);
				qdqtSXDialog.setJssj(QdqtFrag_3_wctj.this.jssj);
				qdqtSXDialog.setTitle("筛选：");
				qdqtSXDialog.show();
			}

			// 点击无数据提示时重新加载
			if (v == view_ts) {
				pase = 1;
				initData(true);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qdqtfrag_3_wctj);

		title = getTe(R.id.title_text);
		title.setText("外出记录");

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
		qdqt_list.setListViewMode(3);
		qdqt_list.setOnRefreshListener(OnRefresh);
		adapter = new AAComAdapter<AttendanceCheck>(QdqtFrag_3_wctj.this, R.layout.qdqtfrag_3_wctjitem, new ArrayList<AttendanceCheck>(), false) {

			@Override
			public void convert(AAViewHolder holder, AttendanceCheck bean) {
				holder.getTextView(R.id.tv_sta, bean.Location);
				holder.getTextView(R.id.tv_rq,  bean.AddTime);
			}
		};
		qdqt_list.setAdapter(adapter);
		qdqt_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the list's header rows so the position maps to an adapter index.
				int index = position - qdqt_list.getHeaderViewsCount();

				AttendanceCheck item = adapter.getItem(index);

				Intent intent = new Intent(QdqtFrag_3_wctj.this, Qdqt_xqActivity.class);
				// The whole item is sent as Gson JSON under the key "time", not just a date.
				intent.putExtra("time", GsonUtil.GsonString(item));
				// 456 is matched in onActivityResult to reload after the detail screen returns.
				startActivityForResult(intent, 456);
			}
		});

	}

	RefreshSwipeMenuListView.OnRefreshListener OnRefresh = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			pase = 1;
			initData(false);
		}

		@Override
		public void onLoadMore() {
			// pase is raised before the request so initData asks for the next page; onSuccess or
			// onFailure lowers it again if that page is empty or fails.
			pase = pase + 1;
			initData(false);

		}
	};

	// 请求数据
	private void initData(boolean dialog) {

		final Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_1203 request = new Message_1203();
		request.UserName = login.UserName;
		request.EnterpriseCode = login.EnterpriseCode;
		request.TypeName = "外出考勤";
		request.StartTime = kssj;
		request.EndTime = jssj;
		request.ID = 0;
		request.Page = pase;
		final int seq = ++reqSeq;

		MyHttpReq req = new MyHttpReq(myActivity);
		req.getHttpPost("正在获取数据...", request, dialog, new httpDataPost() {

			@Override
			public void onSuccess(String json) {
				// A stale reply also skips complete(), because the newer request's own callback
				// will stop the indicator.
				if (seq != reqSeq) {
					return;
				}

				qdqt_list.complete();

				Message_1204 mg = GsonUtil.GsonToBean(json, Message_1204.class);

				// The list is shown first; only an empty first page brings the hint back below.
				view_ts.setVisibility(View.GONE);
				qdqt_list.setVisibility(View.VISIBLE);

				// tv_time shows the range the client asked for, not a value from the reply.
				tv_time.setText(kssj + "\t\t至\t\t" + jssj);
				tv_state.setText("共外出："+mg.Total+"次");

				// Page 1 replaces the list and later pages append to it. For example, if load-more
				// asks for page 3 and gets nothing, pase falls back to 2, so the next load-more
				// asks for page 3 again.
				if (pase == 1) {
					adapter.resetData(mg.AttendanceCheck);
					if (mg.AttendanceCheck.size() == 0) {
						view_ts.setVisibility(View.VISIBLE);
						qdqt_list.setVisibility(View.GONE);
					}
				} else {
					adapter.addData(mg.AttendanceCheck);
					if (mg.AttendanceCheck.size() == 0) {
						if (pase > 1) {
							pase = pase - 1;
						}
						ShowDialog.showWgdnr(QdqtFrag_3_wctj.this, mg.AttendanceCheck);
					}

				}

			}

			@Override
			public void onFailure() {
				if (seq != reqSeq) {
					return;
				}

				// Undoes a load-more increment, so the next load-more retries the same page; a
				// failed page 1 keeps pase at 1.
				if (pase > 1) {
					pase = pase - 1;
				}

				qdqt_list.complete();
			}

		});
	}

	// 回传
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the detail screen reloads, and it starts again from page 1.
		if (resultCode == RESULT_OK && requestCode == 456) {
			pase = 1;
			initData(true);
		}
	}

}
