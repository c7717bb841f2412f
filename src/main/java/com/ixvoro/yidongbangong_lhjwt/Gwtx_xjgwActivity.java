/*
 * Builds and publishes a new electronic document from a form with fields, recipients and
 * attachments. Taps on the title-bar button, the recipient field, the two level fields and the
 * four attachment icons all go through one shared listener. Recipient picks and camera or file
 * results come back through onActivityResult. Every attachment change goes into fujianLists, and
 * initFuJian pushes that list to the row adapter. Publishing first checks the form, then initPhoto
 * uploads the attachments that have no GUID, and on success initXJRZ sends the form together with
 * the returned GUIDs.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3008;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.LyMP3gy;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.OnePhotoHttp;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/// <summary>
/// 电子公文  新建公文
/// </summary>
public class Gwtx_xjgwActivity extends BaseActivity {

	private TextView title, title_you;
	private CheckBox box_tsxx, box_fsdx;
	private EditText edi_bt, edi_nr, edi_jsry, edi_fwzh, edi_ztc, edi_mj, edi_zydj;
	private RelativeLayout maintitle;
	private ImageView img_pz, img_zp, img_ly, img_wj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gwtx_xjgwctivity);

		title = getTe(R.id.title_text);
		maintitle = getRela(R.id.main_title);
		// The header colour depends on the edition string; any value other than the exact first
		// edition string gets the second colour.
		String ce = CommonClass.getappVersion(myActivity);
		if (ce.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			// 企业版
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title.setText("新建电子公文");

		title_you = getTe(R.id.title_you);
		title_you.setText("发布");
		// The right-hand title text becomes the publish button, and its taps go to the title_you
		// branch of the shared listener.
		title_you.setOnClickListener(onclick);
		initView();
		initData();
	}

	private void initView() {
		box_tsxx = getBox(R.id.box_tsxx);
		box_fsdx = getBox(R.id.box_fsdx);

		edi_bt = getEt(R.id.edi_bt);
		edi_nr = getEt(R.id.edi_nr);
		edi_jsry = getEt(R.id.edi_jsry);
		edi_fwzh = getEt(R.id.edi_fwzh);
		edi_ztc = getEt(R.id.edi_ztc);
		edi_mj = getEt(R.id.edi_mj);
		edi_zydj = getEt(R.id.edi_zydj);

		img_pz = getImgview(R.id.img_pz);
		img_zp = getImgview(R.id.img_zp);
		img_ly = getImgview(R.id.img_ly);
		img_wj = getImgview(R.id.img_wj);

		edi_jsry.setOnClickListener(onclick);

		img_pz.setOnClickListener(onclick);
		img_zp.setOnClickListener(onclick);
		img_ly.setOnClickListener(onclick);
		img_wj.setOnClickListener(onclick);

		edi_mj.setOnClickListener(onclick);
		edi_zydj.setOnClickListener(onclick);

		list_fj = getListview(R.id.list_fj);
		// Every row shows its attachment name, and the delete icon shows only when bool is true,
		// which initFuJian sets for each locally added entry.
		fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, list, true) {

			@Override
			public void convert(final AAViewHolder holder, FujianList o) {
				holder.setText(R.id.tv_fjbh, "附件：");
				holder.setText(R.id.tv_fjname, o.Name);
				ImageView img_del = holder.getImage(R.id.img_del);
				if (o.bool) {
					img_del.setVisibility(View.VISIBLE);
				} else {
					img_del.setVisibility(View.GONE);
				}

				img_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowDialog.showTwoBtn(myActivity, "提示", "确定删除附件？", "确定", "取消",
								new ShowDialog.showTwoBtnfaec() {
									@Override
									public void Clickpos() {
										// The row's current position is used as the index into
										// fujianLists, so that list must stay in the same order as
										// the rows shown; initFuJian with false then refreshes
										// without adding and hides the list once it is empty.
										fujianLists.remove(holder.getPosition());
										initFuJian("", "", "", false);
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
				// Opening a row passes its local Path to CameraCore with the "file" tag, since new
				// attachments have no server GUID yet.
				CameraCore.getLockPhoto(Gwtx_xjgwActivity.this, fjadapter.getItem(position).Path, "file");
			}
		});

	}

	private void initData() {
		// The SMS box is shown and pre-checked only when the config value is exactly "1";
		// otherwise it is hidden and unchecked, so IsSms is sent as false.
		String appconn = getAppConfig("短信发送");
		if ("1".equals(appconn)) {
			box_fsdx.setVisibility(View.VISIBLE);
			box_fsdx.setChecked(true);
		} else {
			box_fsdx.setVisibility(View.GONE);
			box_fsdx.setChecked(false);
		}
	}

	List<FujianList> fujianLists = new ArrayList<>();
	private AAComAdapter<FujianList> fjadapter;
	private ListView list_fj;
	private List<FujianList> list = new ArrayList<>();

	/**
	 * With bool true a new entry is appended; the adapter is reset and the list's visibility
	 * updated in either case, e.g. removing the only attachment leaves size 0 and the list GONE.
	 */
	private void initFuJian(String name, String path, String tag, boolean bool) {
		if (bool) {
			FujianList fjlist = new FujianList();
			fjlist.Tag = tag;
			fjlist.Name = name;
			fjlist.Path = path;
			fjlist.bool = bool;
			fujianLists.add(fjlist);
		}
		fjadapter.resetData(fujianLists);
		if (fujianLists.size() > 0) {
			list_fj.setVisibility(View.VISIBLE);
		} else {
			list_fj.setVisibility(View.GONE);
		}
	}

	/**
	 * Each branch compares the clicked view by identity, and the branches are separate ifs, so
	 * every view matches at most one of them.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == edi_mj) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Gwtx_xjgwActivity.this, 3);
				builder.setTitle("选择密级");
				final String[] items = new String[]{"无", "绝密", "秘密", "机密"};
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen label is written into the field, and publishing then only
						// checks that the field is not empty.
						edi_mj.setText(items[which]);
					}
				});
				builder.show();
			}

			if (v == edi_zydj) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Gwtx_xjgwActivity.this, 3);
				builder.setTitle("选择重要等级");
				final String[] itemdj = new String[]{"普通", "重要", "非常重要"};
				builder.setItems(itemdj, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						edi_zydj.setText(itemdj[which]);
					}
				});
				builder.show();
			}

			// Checks run in this order: title, secret level, importance level, recipients; only
			// the first missing one is reported. Recipients are checked through usernames, not
			// through the field text.
			if (v == title_you) {
				if (TextUtils.isEmpty(getEtText(edi_bt))) {
					ShowDialog.showToast(Gwtx_xjgwActivity.this, "请输入标题");
				} else if (TextUtils.isEmpty(getEtText(edi_mj))) {
					ShowDialog.showToast(Gwtx_xjgwActivity.this, "请选择密级");
				} else if (TextUtils.isEmpty(getEtText(edi_zydj))) {
					ShowDialog.showToast(Gwtx_xjgwActivity.this, "请选择重要等级");
				} else {
					if (usernames.size()==0){
						ShowDialog.showToast(Gwtx_xjgwActivity.this, "请选择接收人员");
					}else {
						//初始化图片
						initPhoto();
					}
				}

			}
			if (v == edi_jsry) {
				Map<String, String> map = new HashMap<>();
				// The last selection JSON is passed so the picker can preselect it; request code
				// 7002 ties this launch to the branch in onActivityResult.
				map.put("yxry", xzry);
				setIntPutfou(Ryxz_TxlActivity.class, map, 7002);
			}
			if (v == img_pz) {
				CameraCore.getNewPhoto(Gwtx_xjgwActivity.this);
			}
			if (v == img_zp) {
				CameraCore.getTakePicture(Gwtx_xjgwActivity.this, true);
			}
			if (v == img_ly) {
				LyMP3gy.audioMethod(Gwtx_xjgwActivity.this, new LyMP3gy.mp3listen() {
					@Override
					public void onSuccess(String result, String name, String tag) {
						// A recorded audio file joins the same attachment list as photos and
						// files.
						initFuJian(name, result, tag, true);
					}
				});
			}
			if (v == img_wj) {
				CameraCore.getFilePicture(Gwtx_xjgwActivity.this);
			}

		}
	};

	/**
	 * xzry keeps the raw JSON map of the last recipient pick; usernames and realnames are parallel
	 * lists filled from its keys and values in the same order.
	 */
	String xzry = "";
	private List<FileAttachment> fileAttachments=new ArrayList<>();
	private List<String> usernames=new ArrayList<>();
	private List<String> realnames=new ArrayList<>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled pick keeps the previous
		// recipients and attachments.
		if (resultCode == RESULT_OK) {
			if (requestCode == 7002) {
				// Both lists are cleared first so that a new pick replaces the earlier recipients
				// rather than adding to them.
				usernames.clear();
				realnames.clear();
				xzry = data.getStringExtra("ryxz");

				Map<String, String> map = new LinkedHashMap<>();
				// The order of the recipients follows the iteration order of the map that
				// GsonToMaps returns.
				map = GsonUtil.GsonToMaps(xzry);
				String names="";
				Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					usernames.add(entry.getKey());
					realnames.add(entry.getValue());

					names += entry.getValue() + ",";
				}
				// The trailing comma is cut off, e.g. "A,B," becomes "A,B"; an empty string is set
				// as it is.
				if (TextUtils.isEmpty(names)) {
					edi_jsry.setText(names);
				} else {
					edi_jsry.setText(names.subSequence(0, names.length() - 1));
				}
			}
			// Every OK result, 7002 included, is also handed to CameraCore.onResult with its
			// request code, and any attachment it reports is appended through initFuJian.
			CameraCore.onResult(this, requestCode, resultCode, data, new CameraCore.PohtoBack() {
				public void onSuccess(String result, String name, String tag) {
					initFuJian(name, result, tag, true);
				}
			});
		}
	}

	/**
	 * 上传附件后提交公文
	 */
	private void initPhoto() {
		// Only entries without a GUID are uploaded; names and urls are parallel lists in
		// fujianLists order.
		List<String> names = new ArrayList<>();
		List<String> urls = new ArrayList<>();

		for (int i = 0; i < fujianLists.size(); i++) {
			if (TextUtils.isEmpty(fujianLists.get(i).GUID)) {
				names.add(fujianLists.get(i).Name);
				urls.add(fujianLists.get(i).Path);
			}
		}

		new OnePhotoHttp(myActivity).setData(urls, names, new OnePhotoHttp.PhotoPost() {
			@Override
			public void onSuccess(String result) {
				fileAttachments.clear();
				if (!TextUtils.isEmpty(result)) {
					// The upload result is a comma-separated GUID list, e.g. "g1,g2" gives two
					// attachments; an empty result leaves none and still submits the document.
					String[] arr = result.split(",");
					for (int i = 0; i < arr.length; i++) {
						FileAttachment ad = new FileAttachment();
						ad.GUID = arr[i];
						fileAttachments.add(ad);
					}
				}
				//开始保存数据
				initXJRZ(true);
			}
		});
	}

	/**
	 * Fills the request from the stored login and the form; the dialog flag is passed to MyHttpReq
	 * together with the progress text.
	 */
	private void initXJRZ(boolean dialog) {
		Message_1002 m = CommonMethod_Share.getLogin(this);
		Message_3007 m_3007 = new Message_3007();
		m_3007.EnterpriseCode = m.EnterpriseCode;
		m_3007.AddUserName = m.UserName;
		m_3007.Title = getEtText(edi_bt);
		m_3007.Info = getEtText(edi_nr);
		m_3007.FileAttachment = fileAttachments;
		m_3007.ReceiveUserName = usernames;
		m_3007.ReceiveRealName = realnames;
		m_3007.DocumentNumber = getEtText(edi_fwzh);
		m_3007.KeyWord = getEtText(edi_ztc);
		m_3007.SecretLevel = getEtText(edi_mj);
		m_3007.ImportantLevel = getEtText(edi_zydj);
		// The two checkbox states map directly to IsMsg and IsSms.
		if (box_tsxx.isChecked()) {
			m_3007.IsMsg = true;
		} else {
			m_3007.IsMsg = false;
		}
		if (box_fsdx.isChecked()) {
			m_3007.IsSms = true;
		} else {
			m_3007.IsSms = false;
		}

		new MyHttpReq(myActivity).getHttpPost("正在提交电子公文...", m_3007, dialog, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String result) {
				Message_3008 m_3008 = GsonUtil.GsonToBean(result, Message_3008.class);
				// On success it sets RESULT_OK so the caller can tell a document was added, then
				// closes the screen; otherwise it shows the server's Result text and keeps the
				// form for another try.
				if (m_3008.Success) {
					setResult(RESULT_OK);
					ShowDialog.showToast(myActivity, "提交成功！");
					goback(null);
				} else {
					ShowDialog.showAlert(Gwtx_xjgwActivity.this, m_3008.Result);
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}
}
