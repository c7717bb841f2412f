/*
 * Shows one business-trip request and, when opened in pending mode, lets the current user submit
 * an approval decision. onCreate builds the views, reads the id and type extras, then posts a
 * Message_2303 for that id and fills the labels and the approval-history list from the
 * Message_2304 reply. The submit button checks the opinion text and posts a Message_2307 built
 * from the spinner, text box and check boxes. A successful Message_2308 reply returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2303;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2304;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2304.CCSQSPB;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2307;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2308;
import com.ixvoro.yidongbangong_lhjwt.demo.MyListView;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;

public class Ccsq_xqActivity extends BaseActivity {
	private TextView title;
	private RelativeLayout maintitle;

	private CheckBox box_tsxx, box_fsdx;
	private TextView tv_title, tv_name, tv_cszw, tv_ccdd, tv_ccsy, tv_ccsjks,
			tv_ccsjjs, tv_tsnum, tv_sfdc;
	private LinearLayout lin_kscl;
	private Spinner spin_cljg;
	private EditText edi_clyj;
	private Button btn_tjyj;
	private MyListView list_clyj;

	private AAComAdapter<CCSQSPB> adapter;

	/**
	 * Request id and opening mode, taken from the launching extras; both stay empty strings when
	 * an extra is empty, so the detail request is then sent with an empty id.
	 */
	private String id = "", type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccsq_xqactivity);
		title = getTe(R.id.title_text);
		title.setText("出差事项详情");

		maintitle = getRela(R.id.main_title);
		maintitle.setFocusable(true);
		maintitle.setFocusableInTouchMode(true);
		maintitle.requestFocus();
		// One specific app version string picks the zwb colour and any other value picks the qyb
		// colour; the same test picks the submit button background in initView.
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		// Order matters: initView creates the widgets and adapter the later steps use, and
		// initData sets id before initPost sends it.
		initView();
		initData();
		initPost();
	}

	private void initView() {
		box_tsxx = getBox(R.id.box_tsxx);
		box_fsdx = getBox(R.id.box_fsdx);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cszw = (TextView) findViewById(R.id.tv_cszw);
		tv_ccdd = (TextView) findViewById(R.id.tv_ccdd);
		tv_ccsy = (TextView) findViewById(R.id.tv_ccsy);
		tv_ccsjks = (TextView) findViewById(R.id.tv_ccsjks);
		tv_ccsjjs = (TextView) findViewById(R.id.tv_ccsjjs);
		tv_tsnum = (TextView) findViewById(R.id.tv_tsnum);
		tv_sfdc = (TextView) findViewById(R.id.tv_sfdc);
		lin_kscl = (LinearLayout) findViewById(R.id.lin_kscl);
		spin_cljg = (Spinner) findViewById(R.id.spin_cljg);
		edi_clyj = (EditText) findViewById(R.id.edi_clyj);
		btn_tjyj = (Button) findViewById(R.id.btn_tjyj);
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			btn_tjyj.setBackgroundResource(R.drawable.button_yj_zwbbg);
		} else {
			btn_tjyj.setBackgroundResource(R.drawable.button_yj_zsdbg);
		}
		btn_tjyj.setOnClickListener(onclick);

		list_clyj = (MyListView) findViewById(R.id.list_clyj);
		adapter = new AAComAdapter<CCSQSPB>(myActivity,
				R.layout.ccsq_spyj_item, new ArrayList<CCSQSPB>(), false) {

			@Override
			public void convert(AAViewHolder helper, CCSQSPB item) {
				// Each history row reads Step(RealName):ProcessingOptions，意见：TreatmentAdvice, that
				// is the step, the approver, their decision and their comment.
				helper.setText(
						R.id.tv_clr,
						String.format("%1$s(%2$s):%3$s，意见：%4$s", item.Step,
								item.RealName, item.ProcessingOptions,
								item.TreatmentAdvice));
			}
		};
		list_clyj.setAdapter(adapter);
	}

	private void initData() {
		if (!TextUtils.isEmpty(getInt("id"))) {
			id = getInt("id");
		}
		if (!TextUtils.isEmpty(getInt("type"))) {
			type = getInt("type");
		}
		// Only this one type value reveals the decision panel; any other or empty type keeps it
		// gone, leaving the screen read-only.
		if (type.equals("待处理")) {
			lin_kscl.setVisibility(View.VISIBLE);
		} else {
			lin_kscl.setVisibility(View.GONE);
		}
		// The SMS box is always hidden and unchecked, so every submission sends IsSms as false.
		box_fsdx.setVisibility(View.GONE);
		box_fsdx.setChecked(false);
		// The spinner's display text is what initPostData sends as ProcessingOptions, so these
		// strings are the exact values the server receives.
		String[] cljg = { "同意", "不同意" };
		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(
				myActivity, android.R.layout.simple_spinner_item, cljg);
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_cljg.setAdapter(arr_adapter);

		// The opinion box is prefilled with the user's real name, so the empty check on submit
		// only fails if the user clears it.
		Message_1002 user = CommonMethod_Share.getLogin(myActivity);
		edi_clyj.setText(user.RealName);
	}

	private void initPost() {
		Message_1002 user = CommonMethod_Share.getLogin(myActivity);
		Message_2303 m2303 = new Message_2303();
		m2303.UserName = user.UserName;
		m2303.IdentificationNumber = id;

		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", m2303, true,
				new httpDataPost() {
					@Override
					public void onSuccess(String res) {
						Message_2304 m2304 = GsonUtil.GsonToBean(res,
								Message_2304.class);
						tv_title.setText(m2304.Title);
						tv_name.setText(m2304.CCRRealNames + "共：" + m2304.CCRS
								+ "人");
						tv_cszw.setText(m2304.SZCS);
						tv_ccdd.setText(m2304.CCDDLB);
						tv_ccsy.setText(m2304.CCSY);
						tv_ccsjks.setText(m2304.CCKSSJ);
						tv_ccsjjs.setText(m2304.CCJZSJ);
						// Adds one to getDateNum's result for the start and end times, so a result
						// of 2 is shown as 3 days.
						int tsnum = CommonClass.getDateNum(m2304.CCKSSJ,
								m2304.CCJZSJ) + 1;
						tv_tsnum.setText("共" + tsnum + "天");
						// Only the one matching SFDC value appends the plate number CPH after two
						// spaces; any other value is shown alone.
						if (m2304.SFDC.equals("是")) {
							tv_sfdc.setText(m2304.SFDC + "  " + m2304.CPH);
						} else {
							tv_sfdc.setText(m2304.SFDC);
						}

						// An empty SPList hides the history list instead of showing an empty one.
						if (m2304.SPList.size() > 0) {
							list_clyj.setVisibility(View.VISIBLE);
							adapter.resetData(m2304.SPList);
						} else {
							list_clyj.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure() {

					}
				});
	}

	private void initPostData() {
		Message_1002 user = CommonMethod_Share.getLogin(myActivity);
		Message_2307 m2307 = new Message_2307();
		m2307.IdentificationNumber = id;
		m2307.ProcessingUserName = user.UserName;
		// Sends the selected label text, not its position in the spinner.
		m2307.ProcessingOptions = spin_cljg.getSelectedItem().toString();
		m2307.TreatmentAdvice = getText(edi_clyj);
		m2307.IsMsg = box_tsxx.isChecked();
		m2307.IsSms = box_fsdx.isChecked();

		new MyHttpReq(myActivity).getHttpPost("正在上传数据...", m2307, true,
				new httpDataPost() {
					@Override
					public void onSuccess(String res) {
						Message_2308 m2308 = GsonUtil.GsonToBean(res,
								Message_2308.class);
						if (m2308.Success) {
							// RESULT_OK is set before goback so the launching screen can tell the
							// decision was stored.
							setResult(Activity.RESULT_OK);
							ShowDialog.showToast(myActivity, "处理意见提交成功！");
							goback(null);
						} else {
							// A reply with Success false keeps the screen open and shows the
							// server's Result text.
							ShowDialog.showAlert(myActivity, m2308.Result);
						}

					}

					@Override
					public void onFailure() {

					}
				});
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the submit button is handled here; the request is skipped with a toast when the
			// opinion text is empty.
			if (v == btn_tjyj) {
				if (TextUtils.isEmpty(getText(edi_clyj))) {
					ShowDialog.showToast(myActivity, "请填写处理意见");
					return;
				}
				initPostData();
			}
		}
	};

}
