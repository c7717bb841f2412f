/*
 * Builds the personal-centre screen: a title bar coloured by app edition, the user's avatar and
 * name, and a fixed menu list. Each menu row opens another screen, shares the app link, checks for
 * updates or logs out. Login data comes from CommonMethod_Share.getLogin and is read again in
 * onResume and initUpdate. The update check posts the current version to the server and, if a
 * newer build is reported, downloads the APK and opens the installer.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_0005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_0006;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.MyAlertDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.ScreenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GrzxActivity extends BaseActivity {

	private ListView frag4_list;
	private TextView title, tv_name;
	private ImageView img_tx;
	/**
	 * A LinkedHashMap keeps insertion order, so the menu rows appear in the order they are put in
	 * initData.
	 */
	private HashMap<String, Integer> maplist = new LinkedHashMap<String, Integer>();// 列表使用的数据
	private RelativeLayout maintitle;
	private String appVersion;
	private AAComAdapter<HashMap<String, Object>> listadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grzx_activity);
		title = getTe(R.id.title_text);
		title.setText("个人中心");
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		// The title bar uses the zwb colour only when the stored edition equals "政务版"; every other
		// value gets the qyb colour.
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The avatar and name are refreshed on every resume, not only on create, so changes made
		// on SctxActivity (opened by tapping the avatar) show up when the user comes back.
		Message_1002 message_1002 = CommonMethod_Share.getLogin(myActivity);//登录信息
		ImageLoader.withtx(myActivity, message_1002.ImgPath, img_tx);
		String scrboke = CommonMethod_Share.getFrShare(this, "SHARE_LOGIN_USERNAME");
		// The account line comes from the stored login username, not from message_1002.
		tv_name.setText("姓名：" + message_1002.RealName + "\n账号：" + scrboke);
	}

	private void initView() {
		frag4_list = getListview(R.id.frag4_list);
		tv_name = getTe(R.id.tv_name);
		img_tx = getImgview(R.id.img_tx);
		img_tx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setInt(SctxActivity.class);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		maplist.put("修改密码", R.drawable.frag4_xgma);
		maplist.put("消息提醒", R.drawable.frag4_xxtx);
		maplist.put("APP分享", R.drawable.frag4_appfx);
		maplist.put("版本更新", R.drawable.frag4_bbgx);
		maplist.put("信息反馈", R.drawable.frag4_xxfk);
		maplist.put("联系客服", R.drawable.frag4_szsjh);
		maplist.put("关于我们", R.drawable.frag4_gywm);
		maplist.put("退出登录", R.drawable.frag4_tcdl);

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Each menu entry becomes a row map with the keys "itemText" and "itemImage", which
		// convert reads back to fill the row.
		for (Map.Entry<String, Integer> entry : maplist.entrySet()) {
			// 每个列表项目（即每个HashMap中都包含键值信息）
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", entry.getKey());
			map.put("itemImage", entry.getValue());
			list.add(map);
		}
		listadapter = new AAComAdapter<HashMap<String, Object>>(myActivity,
				R.layout.frag4_item, list) {

			@Override
			public void convert(AAViewHolder holder, HashMap<String, Object> item) {
				holder.setImage(R.id.item_img, (Integer) item.get("itemImage"));
				holder.setText(R.id.item_text, (String) item.get("itemText"));
			}
		};
		frag4_list.setAdapter(listadapter);
		frag4_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Clicks are dispatched by label text rather than by position. Each label tested
				// below must match exactly the keys put in initData, or its row does nothing.
				String node_text = (String) listadapter
						.getItem(pos).get("itemText");
				if (node_text.equals("修改密码")) {
					setInt(XgmmActivity.class);
				}
				if (node_text.equals("消息提醒")) {
					setInt(XxtxActivity.class);
				}
				if (node_text.equals("APP分享")) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
							R.string.app_http));
					// FLAG_ACTIVITY_NEW_TASK is set on the share intent before it is wrapped in
					// the chooser.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "分享"));
				}
				if (node_text.equals("版本更新")) {
					initUpdate();
				}
				if (node_text.equals("信息反馈")) {
					setInt(Xxfk_Activity.class);
				}
				if (node_text.equals("联系客服")) {
					// The positive button uses ACTION_DIAL, which only opens the dialer with the
					// number filled in. The user still has to place the call.
					ShowDialog.showTwoBtn(myActivity, "联系客服",
							"示例公司\n\n服务热线：0000-00000000\n（周一至周五 9:00-18:00）",
							"拨号", "取消", new ShowDialog.showTwoBtnfaec() {
								@Override
								public void Clickpos() {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_DIAL);
									intent.setData(Uri.parse("tel:0000\u201400000000"));
									startActivity(intent);
								}

								@Override
								public void Clickneg() {

								}
							});

				}
				if (node_text.equals("关于我们")) {
					setInt(GywmActivity.class);
				}
				if (node_text.equals("退出登录")) {
					ShowDialog.showTwoBtn(BaseActivity.myActivity, "温馨提示：",
							"确定退出当前账号吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
								@Override
								public void Clickpos() {
									// Logout clears the activity stack except one entry and blanks
									// only the stored password, so the username is kept. It then
									// opens SplashActivity.
									ScreenManager.getScreenManager().popAllActivityExceptOne();
									CommonMethod_Share.setToShare(BaseActivity.myActivity, "SHARE_LOGIN_PASSWORD", "");
									setInt(SplashActivity.class);
								}

								@Override
								public void Clickneg() {

								}
							});
				}
			}
		});
	}

	/**
	 * The server decides whether an update exists. It is sent the enterprise code, the device type
	 * from resources and the fixed current version "3.6", which must change with each release.
	 */
	private void initUpdate() {
		Message_1002 message_1002 = CommonMethod_Share.getLogin(myActivity);
		Message_0005 message_0005 = new Message_0005();
		message_0005.EnterpriseCode = message_1002.EnterpriseCode;
		message_0005.DeviceType = getResources().getString(R.string.type);
		message_0005.VersionNumber = "3.6";
		new MyHttpReq(myActivity).getHttpPost("正在检查更新...", message_0005, true,
				new MyHttpReq.httpDataPost() {

					@Override
					public void onSuccess(String httpString) {
						final Message_0006 result = GsonUtil.GsonToBean(
								httpString, Message_0006.class);
						// A true Success is treated as "a newer version exists". A false Success
						// shows the already-up-to-date message.
						if (result.Success) {
							final MyAlertDialog md = new MyAlertDialog(
									myActivity);
							md.setTitle("更新提示");
							md.setMessage("更新内容：" + result.AppVersion.Info);
							md.setPositiveButton("更新", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									md.dismiss();
									// The APK file name adds CommonClass.getDateTime2() after the
									// app name, so repeated downloads get separate files in the
									// APK directory.
									String apkPath = CommonClass.getApkPath()
											+ File.separator
											+ getResources().getString(
													R.string.app_name)
											+ CommonClass.getDateTime2()
											+ ".apk";
									MyHttpReq.getHttpDownload(myActivity,
											result.AppVersion.DownloadUrl,
											apkPath,
											new MyHttpReq.httpDownload() {

												@Override
												public void onSuccess(
														String myfilePath) {
													// The downloaded file is opened with the
													// package-archive MIME type through
													// CommonClass.getUri, which starts the system
													// installer.
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setDataAndType(
															CommonClass
																	.getUri(myActivity,
																			myfilePath),
															"application/vnd.android.package-archive");
													startActivity(intent);
												}
											});
								}
							});
							// For a mandatory update the "不更新" button is never added, so the
							// dialog offers only the update action.
							if (!result.AppVersion.MustUpdate) {
								md.setNegativeButton("不更新",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												md.dismiss();
											}
										});
							}
							md.show();
						} else {
							ShowDialog.showAlert(myActivity,
									"当前版本：v3.6\n\n已是最新版本，不需要更新");
						}
					}

					@Override
					public void onFailure() {

					}
				});
	}
}
