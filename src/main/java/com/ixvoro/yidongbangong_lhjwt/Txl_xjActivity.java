/*
 * Shows a form for creating or editing an address-book contact. It prefills the fields from a
 * contact parsed out of the "item" extra, and takes the operation type, group id and person id
 * from optional extras. Tapping OK checks the name, phone and email, then merges the form with the
 * stored login into a Message_7013 and posts it. On success it returns RESULT_OK and closes; when
 * the server refuses, it shows the server's Result text.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7012;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7013;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.example.compoundbuttonview.view.CheckSwitchButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Txl_xjActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout maintitle;

	private TextView title;
	private Button btn_ok;

	/**
	 * Sent as OpType unless a non-empty "tag" extra replaces it in onCreate.
	 */
	private String tag = "新建";
	private Message_7004 message_7004;
	/**
	 * Kept as strings and parsed with Integer.valueOf in initTJRY, so the "0" defaults become ID 0
	 * and DepartID 0; a non-numeric extra would throw NumberFormatException there.
	 */
	private String fzid = "0";
	private String ryid = "0";
	private String jtdh = "";

	private CheckSwitchButton mSwithcButton;

	private EditText edi_name, edi_phone, edi_guhua, edi_jtdh, edi_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txl_xjactivity);

		// Must run before initView, which reads message_7004 to prefill the fields; a null result
		// leaves the form empty.
		message_7004 = GsonUtil.GsonToBean(getInt("item"), Message_7004.class);

		title = getTe(R.id.title_text);
		title.setText("通讯录");
		maintitle = getRela(R.id.main_title);
		btn_ok = getBtn(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
			btn_ok.setBackgroundResource(R.drawable.button_yj_zwbbg);
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
			btn_ok.setBackgroundResource(R.drawable.button_yj_zsdbg);

		}

		initView();

		if (!TextUtils.isEmpty(getInt("tag"))) {
			tag = getInt("tag");
		}

		if (!TextUtils.isEmpty(getInt("jtdh"))) {
			jtdh = getInt("jtdh");
		}

		if (!TextUtils.isEmpty(getInt("fzid"))) {
			fzid = getInt("fzid");
		}

		if (!TextUtils.isEmpty(getInt("ryid"))) {
			ryid = getInt("ryid");
		}

	}

	private void initView() {
		mSwithcButton = (CheckSwitchButton) findViewById(R.id.mSwithcButton);

		edi_name = getEt(R.id.edi_name);
		edi_phone = getEt(R.id.edi_phone);
		edi_guhua = getEt(R.id.edi_guhua);
		edi_jtdh = getEt(R.id.edi_jtdh);
		edi_email = getEt(R.id.edi_email);

		if (message_7004 != null) {
			edi_name.setText(message_7004.RealName);
			edi_phone.setText(message_7004.Telephone);
			edi_guhua.setText(message_7004.WorkTel);
			edi_jtdh.setText(message_7004.ShortNumber);
			edi_email.setText(message_7004.Email);

			// Any IsShare value other than these two leaves the switch in its layout default
			// state.
			if (message_7004.IsShare.equals("是")) {
				mSwithcButton.setChecked(true);
			} else if (message_7004.IsShare.equals("否")) {
				mSwithcButton.setChecked(false);
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (btn_ok == view) {

			if (TextUtils.isEmpty(getText(edi_name))) {
				ShowDialog.showToast(myActivity, "请输入联系人姓名！");
				return;
			}

			if (TextUtils.isEmpty(getText(edi_phone))) {
				ShowDialog.showToast(myActivity, "请输入联系人手机号码！");
				return;
			}

			// Only the length is checked, so any 11 characters pass, for example 13800000000.
			if (getText(edi_phone).length() != 11) {
				ShowDialog.showToast(myActivity, "请输入正确的手机号码！");
				return;
			}

			// Email is optional: an empty field skips the pattern check and is sent as an empty
			// string.
			if (!TextUtils.isEmpty(getText(edi_email))) {

				Pattern pattern = Pattern
						.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
				Matcher mc = pattern.matcher(getText(edi_email));

				if (!mc.matches()) {
					ShowDialog.showToast(myActivity, "请输入正确的邮箱！");
					return;
				}
			}

			initTJRY();
		}

	}

	private void initTJRY() {
		Message_1002 info = CommonMethod_Share.getLogin(this);
		Message_7013 message = new Message_7013();
		message.UserName = info.UserName;
		message.EnterpriseCode = info.EnterpriseCode;
		message.OpType = tag;
		message.ID = Integer.valueOf(ryid);
		message.DepartID = Integer.valueOf(fzid);
		message.Name = getText(edi_name);
		message.Telephone = getText(edi_phone);
		message.WorkTel = getText(edi_guhua);
		message.Email = getText(edi_email);
		// The form has no QQ field: an edited contact keeps its own QQ.
		message.QQ = message_7004 == null ? "" : message_7004.QQ;
		message.ShortNumber = getText(edi_jtdh);
		// The server expects the Chinese yes/no strings, the same values initView reads back from
		// IsShare.
		if (mSwithcButton.isChecked()) {
			message.IsShare = "是";
		} else {
			message.IsShare = "否";
		}

		MyHttpReq httpReq = new MyHttpReq(myActivity);

		httpReq.getHttpPost("正在上传数据...", message, true, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String json) {
				Message_7012 response = GsonUtil.GsonToBean(json, Message_7012.class);
				if (response.Success) {
					ShowDialog.showToast(myActivity, "人员保存成功");
					// The result is set before leaving, so the calling screen receives RESULT_OK.
					setResult(RESULT_OK);
					BaseActivity.goback(null);
				} else {
					ShowDialog.showToast(myActivity, response.Result);
				}
			}

			@Override
			public void onFailure() {

			}
		});

	}
}
