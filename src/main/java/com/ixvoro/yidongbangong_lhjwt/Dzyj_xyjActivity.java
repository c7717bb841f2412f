/*
 * Lets the user write a mail, send it, or save it as a draft. For any type other than "新建" it
 * first loads an existing mail by id and fills the form as a draft, reply or forward. Recipients
 * and copy recipients come back from Ryxz_TxlActivity as JSON maps and are kept as parallel
 * user-name and real-name lists. Attachments from the camera, gallery, recorder or file picker, or
 * from the loaded mail, gather in fujianLists, which the adapter displays. initXJRZ checks the
 * form, turns each attachment into Base64 and posts Message_8005; isDraft must be set just before
 * the call, because it decides between sending and saving.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FileAttachment;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_8006;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.LyMP3gy;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//写邮件
public class Dzyj_xyjActivity extends BaseActivity {

	private EditText edi_ztr, edi_nr, edi_zf;
	private ImageView img_sjr, img_csr, img_pz, img_ly, img_zp, img_fh, img_wj;
	private ListView list_fj;
	private TextView title, title_you;
	private TextView tv_sjrc, tv_csc;
	private AAComAdapter<FujianList> fjadapter;
	/**
	 * Holds the attachments that are sent and shown; initFuJian copies it into the adapter after
	 * every change, so add to or remove from this list rather than the adapter.
	 */
	List<FujianList> fujianLists = new ArrayList<>();
	/**
	 * Only the adapter's starting list; it stays empty because later data arrives through
	 * resetData.
	 */
	private List<FujianList> list = new ArrayList<>();

	private CheckBox box_tsxx, box_fsdx;
	/**
	 * Mail id taken from the intent when the screen is not a new mail; initData parses it with
	 * Integer.valueOf.
	 */
	private String id;
	Message_8004 message_8004;

	// 收件人部分
	private List<String> sjrUserName = new ArrayList<>();
	/**
	 * Kept in step with sjrUserName by index, so entry i of both lists names the same person; the
	 * send request passes both lists as they are.
	 */
	private List<String> sjrRealName = new ArrayList<>();

	/**
	 * Copy recipients, paired by index in the same way as the recipient lists.
	 */
	private List<String> csrUserName = new ArrayList<>();
	private List<String> csrRealName = new ArrayList<>();

	private RelativeLayout xyj_cs, xyj_sjr;
	private List<FileAttachment> fileAttachments = new ArrayList<FileAttachment>();
	private RelativeLayout maintitle;
	/**
	 * 0 means send and 1 means save as draft; each caller sets it right before initXJRZ, which
	 * reads it for the request and for the result tag.
	 */
	private int isDraft = 0;
	/**
	 * One of "新建", "草稿", "回复" or "转发", read from the intent; initData and initXJRZ branch on it.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dzyj_xyjactivity);
		title = getTe(R.id.title_text);
		title.setText("写邮件");
		title_you = getTe(R.id.title_you);
		maintitle = getRela(R.id.main_title);
		String cfappVersion = CommonClass.getappVersion(this);
		// A null or empty version string leaves the layout's own title colour; any other value
		// picks between the two theme colours.
		if (cfappVersion != null && !cfappVersion.equals("")) {
			if (cfappVersion.equals("政务版")) {
				maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
			} else {
				maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
			}
		}
		title_you.setText("发送");
		title_you.setOnClickListener(onclick);
		img_fh = getImgview(R.id.img_fh);
		img_fh.setOnClickListener(onclick);
		initView();
		type = getInt("type");
		// Only an existing mail needs the server lookup; a new mail starts empty.
		if (!type.equals("新建")) {
			id = getInt("id");
			initData(true);
		}
		// Optional preselected recipients, as a JSON map from user name to real name.
		String ryxz = getInt("ryxz");
		if (TextUtils.isEmpty(ryxz)) {
		} else {
			sjrUserName.clear();
			sjrRealName.clear();
			// Storing the raw JSON lets the selector reopen with these people already ticked.
			sjrstring = getInt("ryxz");
			Map<String, String> maps = new LinkedHashMap<String, String>();
			maps = GsonUtil.GsonToMaps(sjrstring);
			String name = "";
			for (Map.Entry<String, String> entry2 : maps.entrySet()) {
				sjrUserName.add(entry2.getKey());
				sjrRealName.add(entry2.getValue());
				name = name + entry2.getValue() + ",";
			}
			// Drops the trailing comma; for example {"u1":"A","u2":"B"} gives the lists [u1,u2]
			// and [A,B] and the text "A,B".
			tv_sjrc.setText(name.subSequence(0, name.length() - 1));
		}
	}

	/**
	 * One listener serves all clickable views and compares the clicked view against each field, so
	 * a view must be assigned in initView before it can match.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Send is a real send, so the draft flag is cleared before the shared submit path
			// runs.
			if (view == title_you) {
				isDraft = 0;
				initXJRZ(true);
			}
			if (view == img_sjr) {
				Map<String, String> maps = new HashMap<>();
				maps.put("yxry", sjrstring);
				// The request code 7021 sends the result back to the recipient branch of
				// onActivityResult; the copy picker uses 7022.
				BaseActivity.setIntPutfou(Ryxz_TxlActivity.class, maps, 7021);
			}
			if (view == img_csr) {
				Map<String, String> maps = new HashMap<>();
				maps.put("yxry", csrstring);
				BaseActivity.setIntPutfou(Ryxz_TxlActivity.class, maps, 7022);
			}
			// Tapping the whole copy row acts like tapping its icon, and the recipient row below
			// works the same way.
			if (view == xyj_cs) {
				Map<String, String> maps = new HashMap<>();
				maps.put("yxry", csrstring);
				BaseActivity.setIntPutfou(Ryxz_TxlActivity.class, maps, 7022);
			}
			if (view == xyj_sjr) {
				Map<String, String> maps = new HashMap<>();
				maps.put("yxry", sjrstring);
				BaseActivity.setIntPutfou(Ryxz_TxlActivity.class, maps, 7021);
			}
			if (view == img_pz) {
				// 拍照
				CameraCore.getNewPhoto(Dzyj_xyjActivity.this);
			}
			if (view == img_zp) {
				CameraCore.getTakePicture(Dzyj_xyjActivity.this, true);
			}
			// The recorder hands back the file path, name and time; time is stored in the
			// attachment's Tag.
			if (view == img_ly) {
				// 录音
				LyMP3gy.audioMethod(Dzyj_xyjActivity.this, new LyMP3gy.mp3listen() {

					@Override
					public void onSuccess(String path, String name, String time) {
						initFuJian("", name, path, time, true);
					}
				});
			}
			if (view == img_wj) {
				CameraCore.getFilePicture(Dzyj_xyjActivity.this);
			}
			if (view == img_fh) {
				initBCCG();
			}
		}

	};

	/**
	 * JSON of the last recipient and copy selections, passed back to the selector as "yxry" so it
	 * can show the current choice.
	 */
	String sjrstring = "";
	String csrstring = "";

	private void initView() {
		box_tsxx = getBox(R.id.box_tsxx);
		box_fsdx = getBox(R.id.box_fsdx);
		// A config value of "1" shows the SMS box already ticked; any other value hides it and
		// unticks it, so IsSms is sent as false.
		String s = getAppConfig("短信发送");
		if ("1".equals(s)) {
			box_fsdx.setVisibility(View.VISIBLE);
			box_fsdx.setChecked(true);
		} else {
			box_fsdx.setVisibility(View.GONE);
			box_fsdx.setChecked(false);
		}
		tv_sjrc = getTe(R.id.tv_sjrc);
		tv_csc = getTe(R.id.tv_csc);
		edi_ztr = getEt(R.id.edi_ztr);
		edi_nr = getEt(R.id.edi_nr);
		edi_zf = getEt(R.id.edi_zf);
		img_sjr = getImgview(R.id.img_sjr);
		img_csr = getImgview(R.id.img_csr);
		img_pz = getImgview(R.id.img_pz);
		img_zp = getImgview(R.id.img_zp);
		img_ly = getImgview(R.id.img_ly);
		img_wj = getImgview(R.id.img_wj);
		xyj_sjr = getRela(R.id.rl_xyj_sjr);

		xyj_cs = getRela(R.id.rl_xyj_cs);
		img_sjr.setOnClickListener(onclick);
		img_csr.setOnClickListener(onclick);
		img_pz.setOnClickListener(onclick);
		img_zp.setOnClickListener(onclick);
		img_ly.setOnClickListener(onclick);
		img_wj.setOnClickListener(onclick);
		xyj_cs.setOnClickListener(onclick);
		xyj_sjr.setOnClickListener(onclick);
		list_fj = getListview(R.id.list_fj);

		// The delete icon shows only for entries whose bool flag is set; initFuJian always sets it
		// for new entries.
		fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, list, true) {
			@Override
			public void convert(final AAViewHolder holder, FujianList obj) {
				holder.setText(R.id.tv_fjbh, "附件：");
				holder.setText(R.id.tv_fjname, obj.Name);
				ImageView img_del = holder.getImage(R.id.img_del);
				if (obj.bool) {
					img_del.setVisibility(View.VISIBLE);
				} else {
					img_del.setVisibility(View.GONE);
				}
				img_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ShowDialog.showTwoBtn(BaseActivity.myActivity, "提示", "确定删除附件？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {

							@Override
							public void Clickpos() {
								// Removes by the row position in fujianLists, which matches
								// because the adapter data is reset from this list; initFuJian
								// with bool false adds nothing and only refreshes the list and its
								// visibility.
								fujianLists.remove(holder.getPosition());
								initFuJian("", "", "", "", false);
							}

							@Override
							public void Clickneg() {

							}
						});

					}
				});
			}
		};
		list_fj.setAdapter(fjadapter);
		list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty GUID marks a file added on this device, which opens from its local
				// path; otherwise the file is fetched from the server by GUID.
				if (fjadapter.getItem(position).GUID.equals("")) {
					CameraCore.getLockPhoto(Dzyj_xyjActivity.this, fjadapter.getItem(position).Path, "file");
				} else {
					FileAttachURL.getFuJian(Dzyj_xyjActivity.this, fjadapter.getItem(position).GUID, fjadapter.getItem(position).Name);
				}
			}
		});
	}

	/**
	 * Posts Message_8003 with the login and mail id, parses the reply as Message_8004 and fills
	 * the form by type; the flag is passed on to MyHttpReq.
	 */
	private void initData(boolean bool) {
		Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_8003 mess8003 = new Message_8003();
		mess8003.UserName = login.UserName;
		mess8003.EnterpriseCode = login.EnterpriseCode;
		mess8003.Mail_ID = Integer.valueOf(id);
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", mess8003, bool, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String result) {
				message_8004 = GsonUtil.GsonToBean(result, Message_8004.class);
				if (message_8004 == null) {
					return;
				}
				// A draft is restored in full: subject, body and both name lists, split on commas
				// and paired by index.
				if (type.equals("草稿")) {
					tv_sjrc.setText(message_8004.ReceiveRealNames);
					tv_csc.setText(message_8004.CopyRealNames);
					edi_ztr.setText(message_8004.Title);
					edi_nr.setText(message_8004.Body);
					String[] UserNames = message_8004.ReceiveUserNames.split(",");
					String[] RealNames = message_8004.ReceiveRealNames.split(",");
					for (int i = 0; i < UserNames.length; i++) {
						sjrUserName.add(UserNames[i]);
						sjrRealName.add(RealNames[i]);
					}
					String[] CopyUserNames = message_8004.CopyUserNames.split(",");
					String[] CopyRealNames = message_8004.CopyRealNames.split(",");
					// The isEmpty check matters because "".split(",") returns one empty string,
					// which would otherwise add a blank copy recipient.
					for (int i = 0; !TextUtils.isEmpty(message_8004.CopyUserNames) && i < CopyUserNames.length; i++) {
						csrUserName.add(CopyUserNames[i]);
						csrRealName.add(CopyRealNames[i]);
					}

				} else if (type.equals("回复")) {
					tv_sjrc.setText(message_8004.RealName);
					edi_ztr.setText("回复：" + message_8004.Title);
					String text = "\n\n\n\n" + "-------- 原始邮件 --------" + "\n发件人：" + message_8004.RealName + ";" + "\n发送时间："
							+ message_8004.AddTime + "\n收件人：" + message_8004.ReceiveRealNames + ";\n主题：" + message_8004.Title + "\n\n"
							+ message_8004.Body + "\n";
					// Html.fromHtml treats raw newlines as spaces, so they become <br/> to keep
					// the quoted layout.
					String content = text.replace("\n", "<br/>");
					edi_nr.setText(Html.fromHtml(content));
					sjrUserName.add(message_8004.AddUserName);
					sjrRealName.add(message_8004.RealName);

				} else if (type.equals("转发")) {
					String text = "\n\n\n\n" + "-------- 原始邮件 --------" + "\n发件人：" + message_8004.RealName + ";" + "\n发送时间："
							+ message_8004.AddTime + "\n收件人：" + message_8004.ReceiveRealNames + ";\n主题：" + message_8004.Title + "\n\n"
							+ message_8004.Body + "\n";
					String content = text.replace("\n", "<br/>");
					edi_ztr.setText("转发：" + message_8004.Title);
					edi_nr.setText(Html.fromHtml(content));

				}
				// Drafts and forwards keep the original attachments, but replies do not; server
				// attachments get an empty path and the Tag "http".
				if (!type.equals("回复")) {
					fujianLists.clear();
					for (int i = 0; i < message_8004.retFileAttachment.size(); i++) {
						String GUID = message_8004.retFileAttachment.get(i).GUID;
						String name = message_8004.retFileAttachment.get(i).Name;
						initFuJian(GUID, name, "", "http", true);
					}
				}

			}

			@Override
			public void onFailure() {

			}
		});
	}

	// 返回
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back on the key-down event opens the save-draft prompt and consumes the key, so the
		// screen does not close right away.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			initBCCG();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * "是" saves as a draft through initXJRZ, and the screen stays open if validation fails there;
	 * "否" closes without saving.
	 */
	private void initBCCG() {
		ShowDialog.showTwoBtn(Dzyj_xyjActivity.this, "离开提示", "是否要将此邮件存为草稿？", "是", "否", new ShowDialog.showTwoBtnfaec() {

			@Override
			public void Clickpos() {
				// 草稿
				isDraft = 1;
				initXJRZ(true);
			}

			@Override
			public void Clickneg() {
				finish();
			}
		});
	}

	/**
	 * With bool true it appends one attachment. In both cases it refreshes the adapter and hides
	 * the list when no attachments remain.
	 */
	private void initFuJian(String guid, String name, String path, String type, boolean bool) {
		if (bool) {
			FujianList fj = new FujianList();
			fj.GUID = guid;
			fj.Tag = type;
			fj.Name = name;
			fj.Path = path;
			fj.bool = bool;
			fujianLists.add(fj);
		}
		fjadapter.resetData(fujianLists);
		if (fujianLists.size() > 0) {
			list_fj.setVisibility(View.VISIBLE);
		} else {
			list_fj.setVisibility(View.GONE);
		}

	}

	// 选人及附件回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 7021) {
				sjrUserName.clear();
				sjrRealName.clear();
				sjrstring = data.getStringExtra("ryxz");
				Map<String, String> maps = new LinkedHashMap<String, String>();
				maps = GsonUtil.GsonToMaps(sjrstring);
				String name = "";
				for (Map.Entry<String, String> entry2 : maps.entrySet()) {
					sjrUserName.add(entry2.getKey());
					sjrRealName.add(entry2.getValue());
					name = name + entry2.getValue() + ",";
				}
				// Same parsing as the preselection in onCreate: user names and real names go into
				// the parallel lists and the display drops the last comma.
				tv_sjrc.setText(name.subSequence(0, name.length() - 1));
			}
			if (requestCode == 7022) {
				csrUserName.clear();
				csrRealName.clear();
				csrstring = data.getStringExtra("ryxz");
				Map<String, String> maps = new LinkedHashMap<String, String>();
				maps = GsonUtil.GsonToMaps(csrstring);
				String name = "";
				for (Map.Entry<String, String> entry2 : maps.entrySet()) {
					csrUserName.add(entry2.getKey());
					csrRealName.add(entry2.getValue());
					name = name + entry2.getValue() + ",";
				}
				tv_csc.setText(name.subSequence(0, name.length() - 1));
			}
			// Called for every successful result after the selector checks, so camera, gallery and
			// file results also arrive here as attachments.
			CameraCore.onResult(Dzyj_xyjActivity.this, requestCode, resultCode, data, new CameraCore.PohtoBack() {

				@Override
				public void onSuccess(String path, String name, String type) {
					initFuJian("", name, path, type, true);

				}
			});
		}
	}

	/**
	 * Validation stops with a toast on an empty subject, an empty body or no recipient; copy
	 * recipients and attachments are optional.
	 */
	private void initXJRZ(boolean bool) {
		if (TextUtils.isEmpty(getText(edi_ztr))) {
			ShowDialog.showToast(this, "请填写主题");
			return;
		}
		if (TextUtils.isEmpty(getText(edi_nr))) {
			ShowDialog.showToast(this, "请填写内容");
			return;
		}
		if (sjrUserName.size() == 0) {
			ShowDialog.showToast(this, "请选择收件人");
			return;
		}
		ShowDialog.showLoading(this, "正在压缩附件...");
		fileAttachments.clear();
		for (int i = 0; i < fujianLists.size(); i++) {
			FileAttachment ment = new FileAttachment();
			String GUID = fujianLists.get(i).GUID;
			ment.GUID = GUID;
			ment.FileName = fujianLists.get(i).Name;
			// Each attachment is encoded from its Path; server attachments have an empty path and
			// are identified by GUID.
			ment.Base64String = CommonClass.getBase64(Dzyj_xyjActivity.this, fujianLists.get(i).Path);
			fileAttachments.add(ment);
		}
		ShowDialog.disshowLoading();
		Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_8005 mess8005 = new Message_8005();
		mess8005.EnterpriseCode = login.EnterpriseCode;
		mess8005.AddUserName = login.UserName;
		// Only a draft carries the loaded mail's ID; every other type sends 0.
		if (type.equals("草稿")) {
			mess8005.Mail_ID = message_8004.ID;
		} else {
			mess8005.Mail_ID = 0L;
		}
		if (box_tsxx.isChecked()) {
			mess8005.IsMsg = true;
		} else {
			mess8005.IsMsg = false;
		}
		if (box_fsdx.isChecked()) {
			mess8005.IsSms = true;
		} else {
			mess8005.IsSms = false;
		}
		mess8005.Title = getEtText(edi_ztr);
		mess8005.Body = getEtText(edi_nr);
		mess8005.IsDraft = isDraft;
		mess8005.ReceiveUserName = sjrUserName;
		mess8005.ReceiveRealName = sjrRealName;
		mess8005.CopyUserName = csrUserName;
		mess8005.CopyRealName = csrRealName;
		mess8005.FileAttachment = fileAttachments;
		String msg = "";
		if (isDraft == 0) {
			msg = "正在发送邮件...";
		} else {
			msg = "正在保存草稿...";
		}
		new MyHttpReq(myActivity).getHttpPost(msg, mess8005, bool, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String result) {
				Message_8006 mess8006 = GsonUtil.GsonToBean(result, Message_8006.class);
				// On success the result intent carries tag "1" for a sent mail or "2" for a saved
				// draft before the finishing alert; on failure the server's Result text is shown
				// and the screen stays open.
				if (mess8006.Success) {
					String title = "";
					Intent intent = new Intent(Dzyj_xyjActivity.this, DzyjActivity.class);
					if (isDraft == 0) {
						title = "邮件发送成功";
						intent.putExtra("tag", "1");
					} else {
						title = "草稿保存成功";
						intent.putExtra("tag", "2");
					}
					Dzyj_xyjActivity.this.setResult(RESULT_OK, intent);

					ShowDialog.showAlertfinish(Dzyj_xyjActivity.this, "", title);

				} else {
					ShowDialog.showAlert(Dzyj_xyjActivity.this, mess8006.Result);
				}
			}

			@Override
			public void onFailure() {

			}
		});

	}

}
