/*
 * Shows one sent SMS batch. The batch arrives as JSON under "item", and its sender, submit time
 * and text fill the header. A Message_1405 keyed by the batch ID then requests the per-recipient
 * rows, which are shown with name, number, reply flag and reply time. The title bar colour follows
 * whether the app version is "政务版".
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1402;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1405;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1406;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;

public class Dxqf_dxxqActivity extends BaseActivity {
	private TextView title;
	private TextView title_right;
	private RelativeLayout maintitle;
	private String appVertion;

	private TextView dxxq_jsr;
	private TextView dxxq_fssj;
	private TextView dxxq_dxnr;
	private ListView mlistview;
	private Message_1402.SmsPC smsPC;
	private AAComAdapter<Message_1406.Sms> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dxqf_dxxq);
		title = (TextView) findViewById(R.id.title_text);
		title_right = (TextView) findViewById(R.id.title_you);
		maintitle = (RelativeLayout) findViewById(R.id.main_title);

		title.setText("短信详情");
		title_right.setText("");
		// smsPC is set here, before initView and initData, because initData reads its fields and
		// its ID.
		smsPC = GsonUtil.GsonToBean(getInt("item"), Message_1402.SmsPC.class);

		appVertion = CommonClass.getappVersion(this);
		if (!TextUtils.isEmpty(appVertion)) {
			if (appVertion.equals("政务版")) {
				maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
			} else {
				maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
			}
		}

		initView();
		initData();
	}

	private void initView() {
		dxxq_jsr = (TextView) findViewById(R.id.tv_dxxq_jsr);
		dxxq_fssj = (TextView) findViewById(R.id.tv_dxxq_fssj);
		dxxq_dxnr = (TextView) findViewById(R.id.tv_dxxq_dxnr);
		mlistview = getListview(R.id.mlistview);

		// The adapter starts with an empty list; rows arrive only through resetData in the request
		// callback.
		adapter = new AAComAdapter<Message_1406.Sms>(myActivity, R.layout.dxqf_xqitem, new ArrayList<Message_1406.Sms>(), true) {
			@Override
			public void convert(AAViewHolder holder, Message_1406.Sms t) {
				holder.setText(R.id.item_name, t.RealName);
				holder.setText(R.id.item_sjh, t.JSHM);
				holder.setText(R.id.item_sfhf, "是否回复：" + t.ISReply);
				holder.setText(R.id.item_hfsj, t.ReplyTime);
			}
		};
		mlistview.setAdapter(adapter);

	}

	/**
	 * The header is filled from the passed batch without any request; only the recipient list
	 * needs the network.
	 */
	private void initData() {
		dxxq_jsr.setText("发送人：" + smsPC.发送人);
		dxxq_fssj.setText("提交时间：" + smsPC.提交时间);
		dxxq_dxnr.setText(smsPC.短信内容);
		initListData();
	}

	private void initListData() {
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_1405 message_1405 = new Message_1405();
		message_1405.EnterpriseCode = message_1002.EnterpriseCode;
		message_1405.UserName = message_1002.UserName;
		// PCID ties the request to the batch that was opened from the list.
		message_1405.PCID = smsPC.ID;

		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1405, true, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String obj) {
				Message_1406 message_1406 = GsonUtil.GsonToBean(obj, Message_1406.class);
				// The list is made visible and filled only when at least one recipient row comes
				// back. An empty result or a failed request leaves it as laid out.
				if (message_1406.Sms.size() > 0) {
					mlistview.setVisibility(View.VISIBLE);
					adapter.resetData(message_1406.Sms);
				}
			}

			@Override
			public void onFailure() {

			}
		});

	}

}
