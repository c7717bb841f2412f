/*
 * Shows one approval record and lets the current user either submit a processing decision or add
 * copy recipients to it. onCreate reads the record id and mode from the launching extras, initView
 * wires widgets and list adapters, and initData posts a Message_9015 request whose Message_9016
 * reply fills the screen and is kept in message_9016. The submit button runs initSubmit
 * (Message_9019) when the processing input block is visible, otherwise initCSSubmit
 * (Message_9011). The copy-user picker (request 7003) and the signature screen (request 936)
 * report back through onActivityResult into csusernames, csxz and imgpath, which the two submits
 * then read.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9008;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9011;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9012;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9015;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9016;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9019;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.writename.SignaemActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 系统审批 详情
 */
public class Xtsp_xqActivity extends BaseActivity {

	private TextView title;
	private RelativeLayout maintitle;
	private String appVersion;
	private TextView tv_fqr;
	private TextView tv_fqsj;
	private TextView tv_bt;
	private TextView tv_nr;
	private TextView tv_zt;
	private TextView tv_csry;
	private ListView list_clyj, list_fj;
	Message_1002 message_1002;
	Message_9016 message_9016;
	private AAComAdapter<Message_9016.Processing> adapter;
	private WebView wv_xjspmode;
	/**
	 * Path of the signature image returned by the signature screen; stays empty until a 936 result
	 * arrives, and is converted to Base64 only when a decision is submitted.
	 */
	private String imgpath = "";
	private EditText xtsp_edi_clyj, xtsp_edi_csr;
	private Spinner xtsp_spin_cljg;
	/**
	 * Defaults to "0" when no "id" extra is present; sent as IdentificationNumber in the load
	 * request.
	 */
	private String XtspId = "0";
	/**
	 * When this equals the copy label, the processing result block is hidden whatever the server
	 * reply says.
	 */
	private String type = "";
	private TextView tv_qianming;
	private ImageView iv_xq_qianming;
	private LinearLayout lin_cljg, lin_csry, lin_cl;
	private Button xtsp_btnbj;
	private View fgx_fj,fgx_clyj;
	private CheckBox box_tsxx, box_fsdx;
	List<FujianList> fujianLists = new ArrayList<>();
	private AAComAdapter<FujianList> fjadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtsp_xqactivity);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(this);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText(getResources().getString(R.string.mkname_xtbg) + "详情");
		// Extras override the defaults only when non-empty, so a missing or blank extra keeps "0"
		// and "".
		if (!TextUtils.isEmpty(getInt("id"))) {
			XtspId = getInt("id");
		}
		if (!TextUtils.isEmpty(getInt("type"))) {
			type = getInt("type");
		}
		// initView must run before initData, because the load callback writes into the views and
		// adapters created there.
		initView();
		initData(true);
	}

	private void initView() {
		fgx_fj=getVi(R.id.fgx_fj);
		fgx_clyj=getVi(R.id.fgx_clyj);
		box_tsxx = getBox(R.id.box_tsxx);
		box_fsdx = getBox(R.id.box_fsdx);
		xtsp_edi_clyj = getEt(R.id.xtsp_edi_clyj);
		xtsp_edi_csr = getEt(R.id.xtsp_edi_csr);
		xtsp_spin_cljg = getSpin(R.id.xtsp_spin_cljg);
		tv_qianming = getTe(R.id.tv_xtsp_qianming);
		iv_xq_qianming = getImgview(R.id.iv_xtsp_xp_qianming);
		// Picking an option copies its text into the opinion field, so the opinion always starts
		// as the chosen result and the user can edit it afterwards.
		String[] item = new String[] { "同意", "不同意", "已阅", "已处理" };
		ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xtsp_spin_cljg.setAdapter(adapter1);
		xtsp_spin_cljg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				xtsp_edi_clyj.setText(xtsp_spin_cljg.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Seeds the opinion field with the first option straight away instead of waiting for the
		// listener to fire.
		xtsp_edi_clyj.setText(xtsp_spin_cljg.getSelectedItem().toString());
		xtsp_btnbj = getBtn(R.id.xtsp_btnbj);
		appVersion = CommonClass.getappVersion(this);
		if (appVersion.equals("政务版")) {
			xtsp_btnbj.setBackgroundResource(R.drawable.button_yj_zwbbg);
		} else {
			xtsp_btnbj.setBackgroundResource(R.drawable.button_yj_zsdbg);
		}
		wv_xjspmode = (WebView) findViewById(R.id.wv_xjxt);
		xtsp_edi_csr.setOnClickListener(onclick);
		xtsp_btnbj.setOnClickListener(onclick);
		tv_qianming.setOnClickListener(onclick);
		tv_fqsj = getTe(R.id.tv_fqsj);
		tv_bt = getTe(R.id.tv_bt);
		tv_nr = getTe(R.id.tv_nr);
		tv_fqr = getTe(R.id.tv_fqr);
		tv_zt = getTe(R.id.tv_zt);
		tv_csry = getTe(R.id.tv_csry);
		lin_cljg = getLine(R.id.lin_cljg);
		lin_csry = getLine(R.id.lin_csry);
		lin_cl = getLine(R.id.lin_cl);
		list_clyj = getListview(R.id.list_clyj);
		// Each row shows its step number as position plus one, e.g. the first record reads step 1;
		// the signature image is loaded only when that step has a non-empty Signature, otherwise
		// it is hidden.
		adapter = new AAComAdapter<Message_9016.Processing>(this, R.layout.xtsp_spyj_item, new ArrayList<Message_9016.Processing>(), false) {
			@Override
			public void convert(AAViewHolder holder, Message_9016.Processing bean) {
				holder.setText(R.id.tv_bz, "第" + (holder.getPosition() + 1) + "步");
				holder.setText(R.id.tv_clr, "处理人：" + bean.ProcessingRealName + "\t\t\t\t" + bean.ProcessingTime);
				holder.setText(R.id.tv_clzt, "处理状态：" + bean.State);
				holder.setText(R.id.tv_cljg, "处理结果：" + bean.ProcessingOptions);
				holder.setText(R.id.tv_clyj, "处理意见：" + bean.TreatmentAdvice);
				ImageView iv_sxqm = holder.getImage(R.id.iv_sxqm);
				if (!TextUtils.isEmpty(bean.Signature)) {
					iv_sxqm.setVisibility(View.VISIBLE);
					ImageLoader.with(Xtsp_xqActivity.this, bean.Signature, iv_sxqm);
				} else {
					iv_sxqm.setVisibility(View.GONE);
				}
			}
		};
		list_clyj.setAdapter(adapter);
		list_fj = getListview(R.id.list_fj);
		// Attachment rows are view-only here: the delete icon is always hidden.
		fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, new ArrayList<FujianList>(), true) {
			@Override
			public void convert(AAViewHolder holder, FujianList bean) {
				holder.setText(R.id.tv_fjbh, "附件：");
				holder.setText(R.id.tv_fjname, bean.Name);
				holder.getImage(R.id.img_del).setVisibility(View.GONE);
			}
		};
		list_fj.setAdapter(fjadapter);
		list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hands the tapped attachment's GUID and name to FileAttachURL to fetch it.
				FileAttachURL.getFuJian(Xtsp_xqActivity.this, fjadapter.getItem(position).GUID, fjadapter.getItem(position).Name);
			}
		});
		// The SMS box is shown and prechecked only when the app config value is "1"; otherwise it
		// is hidden and unchecked, so IsSms is sent as false.
		if ("1".equals(getAppConfig("短信发送"))) {
			box_fsdx.setVisibility(View.VISIBLE);
			box_fsdx.setChecked(true);
		} else {
			box_fsdx.setVisibility(View.GONE);
			box_fsdx.setChecked(false);
		}
	}

	/**
	 * isshow is passed to MyHttpReq with the progress message; this is also called again after a
	 * successful copy submission to refresh the screen.
	 */
	private void initData(final boolean isshow) {
		//获得登录信息
		message_1002 = CommonMethod_Share.getLogin(this);
		Message_9015 message_9015 = new Message_9015();
		message_9015.UserName = message_1002.UserName;
		message_9015.IdentificationNumber = XtspId;
		MyHttpReq.httpDataPost httpDataPost = new MyHttpReq.httpDataPost() {
			public void onSuccess(String result) {
				message_9016 = GsonUtil.GsonToBean(result, Message_9016.class);
				// In non-copy mode the result block is shown, and the input block only when
				// IsProcessing has the yes value. lin_cl's visibility later decides which submit
				// the button runs.
				if (!type.equals("抄送")) {
					if (message_9016.IsProcessing.equals("是")) {
						lin_cljg.setVisibility(View.VISIBLE);
						lin_cl.setVisibility(View.VISIBLE);

					} else {
						lin_cljg.setVisibility(View.VISIBLE);
						lin_cl.setVisibility(View.GONE);
					}
				} else {
					lin_cljg.setVisibility(View.GONE);
				}
				tv_bt.setText("标题：" + message_9016.Title);
				tv_fqr.setText("发起人：" + message_9016.AddRealName);
				tv_fqsj.setText("发起时间：" + message_9016.AddTime);
				tv_zt.setText("状态：" + message_9016.State);

				// Copy users are joined with commas, e.g. names A and B give "A,B"; the row is
				// hidden when there are none.
				if(message_9016.CopyUsers.size()==0){
					lin_csry.setVisibility(View.GONE);
				}else{
					lin_csry.setVisibility(View.VISIBLE);
					String copyuser = "";
					for (int i = 0; i < message_9016.CopyUsers.size(); i++) {
						if (i>0) {
							copyuser += ","+message_9016.CopyUsers.get(i).RealName;
						}else{
							copyuser=message_9016.CopyUsers.get(i).RealName;
						}
					}
					tv_csry.setText(copyuser);
				}
				wv_xjspmode.getSettings().setJavaScriptEnabled(true);
				// The WebView loads content and remark joined by a newline, and only when at least
				// one of them is non-empty.
				if (!TextUtils.isEmpty(message_9016.NContent) || !TextUtils.isEmpty(message_9016.Remark)) {
					wv_xjspmode.loadDataWithBaseURL(null, message_9016.NContent + "\n" + message_9016.Remark, "text/html", "utf-8", null);
				}
				// The reused list is cleared before refilling. The separator and list are made
				// visible only inside the loop, so nothing here changes them when there are no
				// attachments.
				fujianLists.clear();
				for (int i = 0; i < message_9016.retFileAttachment.size(); i++) {
					fgx_fj.setVisibility(View.VISIBLE);
					list_fj.setVisibility(View.VISIBLE);
					FujianList fujianList = new FujianList();
					fujianList.Name = message_9016.retFileAttachment.get(i).Name;
					fujianList.GUID = message_9016.retFileAttachment.get(i).GUID;
					fujianList.bool = false;
					fujianLists.add(fujianList);
				}
				fjadapter.resetData(fujianLists);
				// The history list, its separator and the signature image are shown only when the
				// record has at least one processing step.
				if (message_9016.Processing.size() > 0) {
					fgx_clyj.setVisibility(View.VISIBLE);
					list_clyj.setVisibility(View.VISIBLE);
					iv_xq_qianming.setVisibility(View.VISIBLE);
				} else {
					fgx_clyj.setVisibility(View.GONE);
					list_clyj.setVisibility(View.GONE);
					iv_xq_qianming.setVisibility(View.GONE);
				}
				adapter.resetData(message_9016.Processing);
			}

			public void onFailure() {
			}
		};
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_9015, isshow, httpDataPost);
	}

	/**
	 * One listener serves three views and tells them apart by identity comparison.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {// 事件监听类
		@Override
		public void onClick(View view) {

			if (view == xtsp_edi_csr) {
				Map<String, String> m = new HashMap<String, String>();
				// Passes the current selection JSON so the picker can show it preselected; the
				// result returns with request code 7003.
				m.put("yxry", csxz);
				BaseActivity.setIntPutfou(Ryxz_TxlActivity.class, m, 7003);
			}

			if (view == xtsp_btnbj) {
				// The input block's visibility acts as the mode switch: visible means a decision
				// submit, gone means a copy-only submit.
				if (lin_cl.getVisibility() == View.VISIBLE) {
					initSubmit(true);
				} else if (lin_cl.getVisibility() == View.GONE) {
					initCSSubmit();
				}
			}
			if (view == tv_qianming) {
				Map<String, String> m = new HashMap<String, String>();
				// Passes the current signature path to the signature screen; the new path returns
				// with request code 936.
				m.put("path", imgpath);
				BaseActivity.setIntPutfou(SignaemActivity.class, m, 936);

			}

		}// onClick

	};

	private List<String> usernames = new ArrayList<>();
	/**
	 * User names of the chosen copy recipients; read by both submit paths and cleared after a
	 * successful copy submit.
	 */
	private List<String> csusernames = new ArrayList<>();
	String ryxz = "";
	/**
	 * JSON map from the picker, with user names as keys and display names as values.
	 */
	String csxz = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		myActivity = this;
		// Only RESULT_OK replies are handled; cancelled pickers leave the previous selection
		// untouched.
		if (resultCode == myActivity.RESULT_OK) {
			if (requestCode == 7003) {
				csxz = data.getStringExtra("ryxz");
				Map<String, String> map = new LinkedHashMap<String, String>();
				map = GsonUtil.GsonToMaps(csxz);
				String csUserName = "";
				String csRealName = "";
				// Drops picked users who are already copy users. Example: existing copy user with
				// UserName a and RealName A, picked {a:A, b:B}, gives csusernames [b], field text
				// "B" and a toast naming "A,". This needs message_9016 to be loaded already.
				for (int j = 0; j < message_9016.CopyUsers.size(); j++) {
					if (map.containsKey(message_9016.CopyUsers.get(j).UserName)) {
						csRealName += message_9016.CopyUsers.get(j).RealName + ",";
						map.remove(message_9016.CopyUsers.get(j).UserName);
					}
				}
				// 新的选择替换之前的抄送人员
				csusernames.clear();
				Set set = map.entrySet();
				// 遍历键值对对象的集合，得到每一个键值对对象
				for (Object obj : set) {
					// 强转
					Map.Entry<String, String> en = (Map.Entry<String, String>) obj;
					csusernames.add(en.getKey());
					csUserName += en.getValue() + ",";
				}
				if(TextUtils.isEmpty(csUserName)){
					xtsp_edi_csr.setText(csUserName);
				}else{
					// Removes the trailing comma that the loop appends after each name.
					xtsp_edi_csr.setText(csUserName.subSequence(0, csUserName.length() - 1));
				}
				if (!TextUtils.isEmpty(csRealName)) {
					ShowDialog.showToast(myActivity, "重复抄送人员："+csRealName+"已自动去除");
					// csxz is rewritten only when duplicates were removed, so the next picker
					// launch no longer preselects them.
					csxz = GsonUtil.GsonString(map);
				}
			}
			// Only the signature result checks data for null before reading the path.
			if (requestCode == 936 && data != null) {
				imgpath = data.getStringExtra("path");
			}
		}
	}

	private void initSubmit(final boolean isshow) {
		if (xtsp_spin_cljg.getSelectedItem().toString().equals("不同意")) {
			usernames.clear();
		}
		// A blank opinion blocks the submission with a toast.
		if (TextUtils.isEmpty(getEtText(xtsp_edi_clyj))) {
			ShowDialog.showToast(this, "请输入处理意见！");
			return;
		}
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_9019 message_9019 = new Message_9019();
		// The record id and next checkers come from the loaded reply, and the signature is sent as
		// Base64 of imgpath.
		message_9019.IdentificationNumber = message_9016.IdentificationNumber;
		message_9019.ProcessingUserName = message_1002.UserName;
		message_9019.ProcessingOptions = xtsp_spin_cljg.getSelectedItem().toString();
		message_9019.TreatmentAdvice = getEtText(xtsp_edi_clyj);
		message_9019.AcceptUserNames = message_9016.NextChecker;
		message_9019.CopyUserNames = csusernames;
		message_9019.Signature = CommonClass.getBase64(this, imgpath);
		message_9019.IsMsg = box_tsxx.isChecked();
		message_9019.IsSms = box_fsdx.isChecked();
		MyHttpReq.httpDataPost httpDataPost = new MyHttpReq.httpDataPost() {
			public void onSuccess(String result) {
				Message_9008 message_9008 = GsonUtil.GsonToBean(result, Message_9008.class);
				// On success the activity returns RESULT_OK to its caller and closes; otherwise
				// the server's Result text is shown in an alert.
				if (message_9008.Success) {
					setResult(myActivity.RESULT_OK);
					ShowDialog.showToast(Xtsp_xqActivity.this, "处理结果上传成功");
					BaseActivity.goback(null);
				} else {
					ShowDialog.showAlert(Xtsp_xqActivity.this, message_9008.Result);
				}
			}

			public void onFailure() {
			}
		};
		new MyHttpReq(myActivity).getHttpPost("正在上传处理结果...", message_9019, isshow, httpDataPost);
	}
	/***
	 * 抄送提交
	 */
	private void initCSSubmit() {

		// A copy-only submission needs at least one picked recipient.
		if (csusernames.size() == 0) {
			ShowDialog.showToast(this, "请选择抄送人员！");
			return;
		}
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_9011 message_9011 = new Message_9011();
		message_9011.IdentificationNumber = message_9016.IdentificationNumber;
		message_9011.AddUserName = message_1002.UserName;
		message_9011.CopyUserNames = csusernames;
		message_9011.IsMsg = box_tsxx.isChecked();
		message_9011.IsSms = box_fsdx.isChecked();
		MyHttpReq.httpDataPost httpDataPost = new MyHttpReq.httpDataPost() {
			public void onSuccess(String result) {
				Message_9012 message_9012 = GsonUtil.GsonToBean(result, Message_9012.class);
				// On success the selection and its field are cleared, RESULT_OK is set, and the
				// record is reloaded so the new copy users appear.
				if (message_9012.Success) {
					csusernames.clear();
					xtsp_edi_csr.getText().clear();
					setResult(myActivity.RESULT_OK);
					ShowDialog.showToast(Xtsp_xqActivity.this, "上传成功");
					initData(true);
				} else {
					ShowDialog.showAlert(Xtsp_xqActivity.this, message_9012.Result);
				}
			}

			public void onFailure() {
			}
		};
		// Unlike initSubmit, this always shows the progress message.
		new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message_9011, true, httpDataPost);
	}
}//主类
