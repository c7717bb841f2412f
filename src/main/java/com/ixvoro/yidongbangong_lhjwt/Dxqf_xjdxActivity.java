/*
 * Composes and sends a group SMS. Recipients come from two sources that are merged on submit:
 * contacts picked in Txl_ryxzActivity, kept in userlist and round-tripped as JSON under "yxry",
 * and phone numbers typed by hand and separated by '#'. The send time is either chosen through a
 * date dialog followed by a time dialog or, if left empty, taken as the current date and time. A
 * successful send sets RESULT_OK and closes the screen, which makes the list screen reload.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1403;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1404;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7004;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.DataDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.TimeDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.example.compoundbuttonview.view.CheckSwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dxqf_xjdxActivity extends BaseActivity {
	private TextView title;
	private RelativeLayout maintitle;
	private String appVersion;

	private CheckSwitchButton mSwithcButton;
	private EditText edi_selecttime; // 发送时间
	private EditText edi_text; // 短信内容
	private EditText edi_name; // 接收人员
	private EditText edi_txname;// 手动输入接收人员
	private Button btn_ok; // 提交按钮

	/**
	 * Replaced wholesale by the picker's result, so it holds only the latest selection.
	 */
	private List<Message_7004> userlist = new ArrayList<>(); // 选择人员

	/**
	 * Rebuilt on each submit tap from userlist and the typed numbers, then sent as Receive.
	 */
	private List<String> sjhlist = new ArrayList<>(); // 提交名单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dxqf_xjdx);
		title = (TextView) findViewById(R.id.title_text);
		maintitle = (RelativeLayout) findViewById(R.id.main_title);

		// maintitle is looked up before initView runs because initView colours it.
		title.setText("新建短信");

		initView();
	}

	private void initView() {
		mSwithcButton = (CheckSwitchButton) findViewById(R.id.mSwithcButton);
		edi_selecttime = getEt(R.id.edi_selecttime);
		edi_text = getEt(R.id.edi_text);
		edi_name = getEt(R.id.edi_name);
		edi_txname = getEt(R.id.edi_txname);
		btn_ok = getBtn(R.id.btn_ok);
		btn_ok.setOnClickListener(onclick);
		edi_name.setOnClickListener(onclick);
		edi_selecttime.setOnClickListener(onclick);

		appVersion = CommonClass.getappVersion(this);
		if (!TextUtils.isEmpty(appVersion)) {
			if (appVersion.equals("政务版")) {
				maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
				btn_ok.setBackgroundResource(R.drawable.button_yj_zwbbg);
			} else {
				maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
				btn_ok.setBackgroundResource(R.drawable.button_yj_zsdbg);
			}
		}
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn_ok) {
				if (TextUtils.isEmpty(getText(edi_text))) {
					ShowDialog.showToast(Dxqf_xjdxActivity.this, "请输入短信内容！");
					return;
				}
				// Cleared first so that repeated taps do not accumulate numbers from earlier
				// attempts.
				sjhlist.clear();
				for (int i = 0; i < userlist.size(); i++) {
					sjhlist.add(userlist.get(i).Telephone);
				}
				
				if(!TextUtils.isEmpty(getText(edi_txname))){
					// Typed entries are split on '#', and every one must be exactly 11 characters
					// before any is added; a single wrong length aborts the whole submit.
					String[] split = getText(edi_txname).split("#");
					for (int i = 0; i < split.length; i++) {
						if(split[i].length()!=11){
							ShowDialog.showToast(myActivity, "请输入正确的手机号码！");
							return;
						}
					}
					
					// Typed numbers already present are skipped. For example, two identical
					// 11-character entries add one number, and a typed number equal to a picked
					// contact's Telephone is not added again.
					for (int i = 0; i < split.length; i++) {
						if(!sjhlist.contains(split[i])){
							sjhlist.add(split[i]);
						}
					}
				}

				// Fails only when there are neither picked contacts nor typed numbers.
				if (sjhlist.size() <= 0) {
					ShowDialog.showToast(Dxqf_xjdxActivity.this, "请选择或添加接收人员！");
					return;
				}

				initData();
			}

			if (v == edi_name) {
				Map<String, String> map = new HashMap<>();
				// The current selection goes to the picker as JSON, and the picker's result comes
				// back under the same key in onActivityResult.
				map.put("yxry", GsonUtil.GsonString(userlist));
				setIntPutfou(Txl_ryxzActivity.class, map, 7002);
			}
			if (v == edi_selecttime) {
				initDataDiolog();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 7002) {
			userlist.clear();
			// An empty "yxry" leaves userlist empty, which clears the field. Otherwise names are
			// joined with commas; for example, picks A and B give "A,B".
			if (!TextUtils.isEmpty(data.getStringExtra("yxry"))) {
				userlist = GsonUtil.GsonToList(data.getStringExtra("yxry"), Message_7004.class);
			}

			String realName = "";
			for (int i = 0; i < userlist.size(); i++) {
				if (i == 0) {
					realName = userlist.get(i).RealName;
				} else {
					realName = realName + "," + userlist.get(i).RealName;
				}
			}
			edi_name.setText(realName);
		}
	}

	/**
	 * 新建短信
	 */
	private void initData() {
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_1403 message_1403 = new Message_1403();
		message_1403.AddUserName = message_1002.UserName;
		message_1403.EnterpriseCode = message_1002.EnterpriseCode;

		if (TextUtils.isEmpty(getText(edi_selecttime))) {
			// With no chosen time, the current date and time are joined by a space, the same shape
			// as a value written by the dialogs.
			message_1403.FSSJ = CommonClass.getDate2() + " " + CommonClass.getTime2();
		} else {
			message_1403.FSSJ = getText(edi_selecttime);
		}
		if (mSwithcButton.isChecked()) {
			message_1403.IsReply = "是";
		} else {
			message_1403.IsReply = "否";
		}
		message_1403.DXNR = getText(edi_text);
		message_1403.Receive = sjhlist;

		new MyHttpReq(myActivity).getHttpPost("正在发送短信...", message_1403, true, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String obj) {
				Message_1404 message_1404 = GsonUtil.GsonToBean(obj, Message_1404.class);
				// On failure the server's Result text is shown and the form stays open for another
				// try.
				if (message_1404.Success) {
					setResult(RESULT_OK);
					ShowDialog.showToast(myActivity, "短信发送成功！");
					goback(null);
				} else {
					ShowDialog.showToast(myActivity, message_1404.Result);
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	private void initDataDiolog() {
		DataDialog dd = new DataDialog(this, new DataDialog.DataListener() {
			@Override
			public void onData(String data) {
				// Picking a date opens the time dialog, which carries the date along and writes
				// "date time" into the field.
				initTimeDiolog(data);
			}
		});
		dd.setinitData(CommonClass.getDate2());
		dd.show();
	}

	private void initTimeDiolog(final String data) {
		TimeDialog td = new TimeDialog(this, new TimeDialog.TimeListener() {
			@Override
			public void onTime(String time) {
				edi_selecttime.setText(data + " " + time);
			}
		});
		td.setinitTime(CommonClass.getTime2(), false);
		td.show();
	}
}
