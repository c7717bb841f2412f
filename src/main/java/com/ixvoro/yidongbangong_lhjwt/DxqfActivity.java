/*
 * Lists group SMS batches page by page, with keyword search, pull-to-refresh and load-more, and
 * opens either a batch's detail screen or the compose screen. Every load goes through initData. It
 * builds a Message_1401 from the stored login, the search box text and the shared page counter
 * pase, then posts it. The callback either replaces the adapter data (page 1) or appends to it.
 * pase is the state all paths share: search, the empty placeholder, refresh and a return from a
 * child screen reset it to 1, and load-more advances it.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1401;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1402;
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
 * 短信群发
 */
public class DxqfActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {
	private TextView title;
	private TextView title_you;
	private RelativeLayout maintitle;
	private String appVersion;

	private EditText dxqf_edi_ss; // 搜索
	private Button dxqf_btn_ok; // 查询按钮

	private RefreshSwipeMenuListView dxqf_list; // 短信群发数据
	private List<Message_1402.SmsPC> dxqflist = new ArrayList<>();
	private AAComAdapter<Message_1402.SmsPC> dxqfadapter;
	private View inc_wnr;
	/**
	 * One-based page number sent with every request. It is rolled back by one when a later page
	 * fails or comes back empty, so the next load-more asks for the same page again.
	 */
	private int pase = 1; // 页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dxqf);
		title = getTe(R.id.title_text);
		title_you = getTe(R.id.title_you);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(this);
		if (!TextUtils.isEmpty(appVersion)) {
			if (appVersion.equals("政务版")) {
				maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
			} else {
				maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
			}
		}
		title.setText(getResources().getString(R.string.mkname_dxzx));
		title_you.setText("新建短信");
		title_you.setOnClickListener(onclick);
		initView();
		initData(true);
	}

	private void initView() {
		dxqf_edi_ss = getEt(R.id.dxqf_edi_ss);
		dxqf_btn_ok = getBtn(R.id.dxqf_btn_ok);
		dxqf_btn_ok.setOnClickListener(onclick);
		dxqf_list = getRefre(R.id.dxqf_list);
		dxqf_list.setOnRefreshListener(this);
		dxqf_list.setListViewMode(3);

		inc_wnr = findViewById(R.id.inc_wnr);
		inc_wnr.setOnClickListener(onclick);
		
		if(!TextUtils.isEmpty(appVersion)){
			if(appVersion.equals("政务版")){
				dxqf_btn_ok.setTextColor(this.getResources().getColor(R.color.zwb_zsd));
			}else{
				dxqf_btn_ok.setTextColor(this.getResources().getColor(R.color.qyb_zsd));
			}
		}
		
		// The adapter is built over dxqflist, and resetData and addData in the request callback
		// change what the list shows.
		dxqfadapter = new AAComAdapter<Message_1402.SmsPC>(myActivity, R.layout.dxqf_item, dxqflist, false) {
			@Override
			public void convert(AAViewHolder holder, Message_1402.SmsPC t) {
				holder.setText(R.id.item_title, t.短信内容);
				holder.setText(R.id.item_name, t.发送人);
				holder.setText(R.id.item_time, t.提交时间);
				holder.setText(R.id.item_ts, "短信条数：" + t.短信条数);
				holder.setText(R.id.item_rs, "人数：" + t.人数);
				holder.setText(R.id.item_hz, "需要回执：" + t.需要回执);
			}
		};
		dxqf_list.setAdapter(dxqfadapter);
		dxqf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = new HashMap<>();
				// The list position is one ahead of the adapter index, so position 1 maps to the
				// first batch. The batch is passed to the detail screen as JSON under "item".
				map.put("item", GsonUtil.GsonString(dxqfadapter.getItem(position - 1)));
				setIntPutfou(Dxqf_dxxqActivity.class, map, 2001);
			}
		});
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == dxqf_btn_ok) {
				pase = 1;
				initData(true);
			}
			// Tapping the empty-result placeholder retries the first page.
			if (v == inc_wnr) {
				pase = 1;
				initData(true);
			}
			if (v == title_you) {
				setIntFos(Dxqf_xjdxActivity.class, 2001);
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the detail and compose screens are started with request code 2001. An OK result
		// reloads page 1 and also sets this screen's own result to OK for its caller.
		if (resultCode == RESULT_OK && requestCode == 2001) {
			setResult(RESULT_OK);
			pase = 1;
			initData(true);
		}
	}

	/**
	 * 短信群发列表数据
	 */
	private void initData(final boolean type) {
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_1401 message_1401 = new Message_1401();
		message_1401.EnterpriseCode = message_1002.EnterpriseCode;
		message_1401.UserName = message_1002.UserName;
		message_1401.KeyWord = getEtText(dxqf_edi_ss);
		message_1401.Page = pase;

		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1401, type, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String obj) {
				dxqf_list.complete();
				Message_1402 message_1402 = GsonUtil.GsonToBean(obj, Message_1402.class);
				inc_wnr.setVisibility(View.GONE);
				dxqf_list.setVisibility(View.VISIBLE);
				// Page 1 replaces the data. An empty first page hides the list and shows the
				// placeholder instead.
				if (pase == 1) {
					dxqfadapter.resetData(message_1402.Sms);
					if (message_1402.Sms.size() == 0) {
						inc_wnr.setVisibility(View.VISIBLE);
						dxqf_list.setVisibility(View.GONE);
					}
				} else {
					dxqfadapter.addData(message_1402.Sms);
					if (message_1402.Sms.size() == 0) {
						// Example: load-more moves pase from 2 to 3, and page 3 comes back empty.
						// pase returns to 2 and the rows already shown stay.
						if (pase > 1) {
							pase = pase - 1;
						}
						ShowDialog.showWgdnr(DxqfActivity.this, message_1402.Sms);
					}

				}
			}

			@Override
			public void onFailure() {
				// The same rollback applies on failure. complete() is called in both callbacks so
				// the refresh/load-more indicator stops either way.
				if (pase > 1) {
					pase = pase - 1;
				}
				dxqf_list.complete();
			}
		});
	}

	@Override
	public void onRefresh() {
		pase = 1;
		// Refresh and load-more pass false, whereas the first load and button taps pass true.
		initData(false);

	}

	@Override
	public void onLoadMore() {
		pase++;
		initData(false);

	}

}
