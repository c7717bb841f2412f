/*
 * Collects a feedback title and body and submits them when the confirm button in the title bar is
 * tapped. The request also carries the logged-in user's enterprise code, user name and phone.
 * Empty fields are rejected on the device. The server reply decides between a success alert and an
 * alert showing its Result text.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1013;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1014;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

public class Xxfk_Activity extends BaseActivity {
	/** 主标题 */
	private RelativeLayout maintitle;
	/** 主标题_title */
	private TextView title;
	/** 主标题_title_you */
	private TextView title_you;
	private EditText edi_fkbt;
	private EditText edi_fknr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxfk_activity);
		maintitle = getRela(R.id.main_title);
		String appVersion = CommonClass.getappVersion(myActivity);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText("信息反馈");
		title_you = getTe(R.id.title_you);
		title_you.setText("确定");
		// The confirm text in the title bar is the only trigger for submitting.
		title_you.setOnClickListener(onclick);
		initView();
	}

	private void initView() {
		edi_fkbt = getEt(R.id.edi_fkbt);
		edi_fknr = getEt(R.id.edi_fknr);
	}

	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == title_you) {
				initData(true);
			}
		}
	};

	// 提交反馈信息
	private void initData(final boolean isOne) {
		// The first field is checked before the second, so when both are empty only the contact
		// prompt appears and nothing is sent.
		if (getEtText(edi_fkbt).equals("")) {
			ShowDialog.showToast(this, "请填写您的姓名及联系方式");
			return;
		} else if (getEtText(edi_fknr).equals("")) {
			ShowDialog.showToast(this, "请填写您的意见或建议");
			return;
		}
		Message_1002 bean = CommonMethod_Share.getLogin(this);
		Message_1013 dzyx = new Message_1013();
		dzyx.EnterpriseCode = bean.EnterpriseCode;
		dzyx.UserName = bean.UserName;
		dzyx.Title = getEtText(edi_fkbt);
		dzyx.Info = getEtText(edi_fknr);
		// Telephone comes from the stored login, not from the form.
		dzyx.Telephone = bean.Telephone;
		new MyHttpReq(myActivity).getHttpPost("正在提交反馈信息...", dzyx, isOne,
				new httpDataPost() {

					@Override
					public void onSuccess(String Msg) {
						Message_1014 result = GsonUtil.GsonToBean(Msg,
								Message_1014.class);
						// Success shows the finishing alert with a fixed message; otherwise the
						// server's Result text is shown as is.
						if (result.Success) {
							ShowDialog.showAlertfinish(Xxfk_Activity.this, "", "反馈信息提交成功");
						} else {
							ShowDialog.showAlert(Xxfk_Activity.this, result.Result);
						}
					}

					@Override
					public void onFailure() {

					}
				});
	}
}
