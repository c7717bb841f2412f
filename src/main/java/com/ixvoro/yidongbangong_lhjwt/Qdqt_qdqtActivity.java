/*
 * Lets the user submit one attendance check: a live clock, a position, optional photos and a
 * remark. The work item and its configured WiFi points come as JSON strings from getInt("item")
 * and getInt("wifiitem"). The location is found one of two ways. When WiFi attendance is enabled
 * and the item is not outside attendance, a timer rescans WiFi every two seconds and matches the
 * results against those points; otherwise, or when nothing matches, the Baidu location client is
 * started. Both paths write the shared CoordinateType, Locationarr, LocationLAT and LocationLNG
 * fields, which the submit methods read. Submitting uploads the photos first, then posts either a
 * Message_1211 or a Message_1201 record.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1201;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1202;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1210;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1211;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1212;
import com.ixvoro.yidongbangong_lhjwt.bean.Wifi;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.demo.MyPhotoView;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.OnePhotoHttp;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Qdqt_qdqtActivity extends BaseActivity {
	// 标题
	private RelativeLayout maintitle;
	private TextView title;
	private TextView title_you;
	private String appVersion;// 应用版本类型
	// 考勤项目

	private Message_1210.WorkTime item = new Message_1210.WorkTime();

	// 照片
	private MyPhotoView photols;
	/**
	 * Holder the next camera result goes into; takePhoto sets it and onActivityResult passes it to
	 * setChildHoler.
	 */
	private MyPhotoView.ChildHolder curChild = null;

	private TextView tv_time;// 考勤时间
	/**
	 * Ticks every second to refresh tv_time; cancelled in onDestroy.
	 */
	Timer timer;
	private TextView tv_dz;// 考勤地址

	private EditText edi_bz;// 备注

	private ImageView kq_img_posi;// 重新定位按钮
	private MapView mMapView = null; // 地图控件
	private BaiduMap bmap; // 地图
	private LocationClient locaClient; // 定位重要组件
	private WifiManager mWifiManager; // wifi
	private List<ScanResult> mWifiList = new ArrayList<>();
	/**
	 * Configured WiFi points for this work item, parsed from "wifiitem"; it stays empty when that
	 * string is empty.
	 */
	private List<Wifi> wifilist = new ArrayList<>(); // 传递过来的数据
	/**
	 * Exists only in WiFi mode, where it drives initWIFI every 2000 ms.
	 */
	Timer wifitimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qdqt_qdqtactivity);

		// 标题
		maintitle = getRela(R.id.main_title);
		title = getTe(R.id.title_text);
		title_you = getTe(R.id.title_you);
		appVersion = CommonClass.getappVersion(this);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(this.getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(this.getResources().getColor(
					R.color.qyb_zsd));
		}
		// Without an "item" string, the default empty WorkTime is kept.
		if (!TextUtils.isEmpty(getInt("item"))) {
			item = GsonUtil
					.GsonToBean(getInt("item"), Message_1210.WorkTime.class);
		}
		if (!TextUtils.isEmpty(getInt("wifiitem"))) {
			wifilist = GsonUtil.GsonToList(getInt("wifiitem"), Wifi.class);
		}
		title.setText(item.CheckType);

		title_you.setText("确认" + item.CheckType);
		title_you.setOnClickListener(onclick);
		initView();

		// Delay 0 fills the clock at once instead of after the first second.
		timer = new Timer(); // 设置定时器
		timer.schedule(new RemindTask(), 0, 1000);// 设置定时任务

		// WiFi mode hides the relocate button because the position comes from matched points
		// rather than from locaClient. initBMapPostion can still be started later by initSutWifi.
		if ("是".equals(getAppConfig("启用WIFI考勤"))
				&& !"外出考勤".equals(item.TypeName)) {
			kq_img_posi.setVisibility(View.GONE);
			wifitimer = new Timer(); // 设置定时器
			wifitimer.schedule(new wifiRemindTask(), 0, 2000);// 设置定时任务
		} else {
			initBMapPostion();
		}
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		bmap = mMapView.getMap(); // 地图
		// Zoom level 16 is set before any location arrives; later updates only move the centre.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		bmap.animateMapStatus(msu);

		kq_img_posi = getImgview(R.id.kq_img_posi);
		kq_img_posi.setOnClickListener(onclick);

		tv_time = getTe(R.id.tv_time);// 考勤时间
		tv_dz = getTe(R.id.tv_dz);// 考勤地址
		edi_bz = getEt(R.id.edi_bz);// 备注

		// 照片
		photols = (MyPhotoView) findViewById(R.id.photols);

		// Tapping an empty slot opens the camera; tapping a filled one opens that image by its
		// path.
		photols.setImageCallback(new MyPhotoView.ImageCallBack() {
			@Override
			public void takePhoto(MyPhotoView.ChildHolder child, int position) {
				curChild = child;
				CameraCore.getNewPhoto(Qdqt_qdqtActivity.this);
			}

			@Override
			public void openImg(MyPhotoView.ChildHolder child, int position) {
				CameraCore.getLockPhoto(Qdqt_qdqtActivity.this, child.imgPath,
						"file");
			}
		});
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 重新定位
			if (v == kq_img_posi) {
				locaClient.requestLocation();
			}
			// 提交
			if (v == title_you) {
				// Checks run in order. First, a required photo is missing. Second, WiFi mode
				// matched no point and there is no photo, unless this is outside attendance. Only
				// if both pass does the confirmation dialog show, and confirming calls initPhoto.
				if (CommonClass.getPhoto(myActivity).equals("是")
						&& photols.getImages().size() <= 0) {
					ShowDialog.showToast(myActivity, "请拍照");
				} else if ("是".equals(getAppConfig("启用WIFI考勤"))
						&& WifiList.size() == 0
						&& photols.getImages().size() <= 0
						&& !item.TypeName.equals("外出考勤")) {
					// 无wifi 无照片
					ShowDialog.showAlert(myActivity, "当前班组已设置WIFI考勤点，手机未扫描到该班组考勤所需WIFI，请进行拍照后"
							+ item.CheckType);
				} else {
					ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定提交该次"
							+ item.CheckType + "信息吗？", "确定", "取消",
							new ShowDialog.showTwoBtnfaec() {

								@Override
								public void Clickpos() {
									initPhoto();// 判断提交
								}

								@Override
								public void Clickneg() {

								}
							});
				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 978 is the request code used when opening location settings in initBMapPostion, so
		// coming back triggers a fresh fix.
		if (requestCode == 978) {
			locaClient.requestLocation();
		}
		CameraCore.onResult(this, requestCode, resultCode, data,
				new CameraCore.PohtoBack() {

					@Override
					public void onSuccess(String photoName,
										  String photoPath, String dataStr) {
						photols.setChildHoler(photoName, curChild);
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers are cancelled so their tasks stop posting UI updates after the views are
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		if (wifitimer != null) {
			wifitimer.cancel();
		}
		if (locaClient != null) {
			locaClient.stop();
		}
		mMapView.onDestroy();
		// Releases the marker icon created when the field was initialised.
		if (bitmap != null && !bitmap.getBitmap().isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Shared location state. The listener or the WiFi matcher writes it, and initSubmit and
	 * initSubmitWC send it. "路由" in CoordinateType marks a WiFi-derived location.
	 */
	private String CoordinateType = ""; // 定位方式
	private String Locationarr = "";// 定位地址
	private String LocationLAT = "";// 纬度
	private String LocationLNG = "";// 经度

	/**
	 * Runs on the Timer thread, so the text update is posted to the UI thread.
	 */
	class RemindTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_time.setText(CommonClass.getDateTime3());
				}
			});
		}
	}
	// 匹配到的wifi考勤点
	List<Wifi> WifiList = new ArrayList<>();
	/**
	 * Marker icon placed at the matched WiFi point's coordinates in initSutWifi.
	 */
	private BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_openmap_mark);

	// 定位地点
	private void initBMapPostion() {
		// The GPS prompt is advisory only; location starts whether or not the user opens settings.
		if (!CommonClass.isOpenGPS(myActivity)) {
			ShowDialog.showTwoBtn(myActivity, "温馨提示：", "GPS未开启，获取位置信息较慢，请开启GPS快速定位",
					"确定", "取消", new ShowDialog.showTwoBtnfaec() {

						@Override
						public void Clickpos() {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 978);
						}

						@Override
						public void Clickneg() {

						}
					});
		}
		kq_img_posi.setVisibility(View.VISIBLE);
		// The blue "my location" dot is drawn from the MyLocationData set in onReceiveLocation.
		bmap.setMyLocationEnabled(true);
		// 设置定位的图标属性
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null);
		bmap.setMyLocationConfigeration(config);
		locaClient = new LocationClient(myActivity);
		BDLocationListener myListener = new MyLocationListener();
		locaClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setAddrType("all");
		option.setOpenGps(true);
		// Auto-notify mode makes the client deliver updates to the listener without a polling
		// interval being set here.
		option.setOpenAutoNotifyMode();
		option.setIsNeedAddress(true); // 地址信息
		option.setNeedDeviceDirect(false);
		option.setCoorType("bd09ll"); // 坐标系
		locaClient.setLocOption(option);
		locaClient.start(); // 启动服务
	}

	public class MyLocationListener implements BDLocationListener {

		/**
		 * The map is recentred and the dot is moved on every fix. The address fields are written
		 * only while CoordinateType is not "路由". Once initSutWifi has run, even with no match,
		 * fixes stop overwriting Locationarr and the coordinates.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(new LatLng(location.getLatitude(), location
							.getLongitude()));
			bmap.animateMapStatus(msu);
			// 设置定位数据
			MyLocationData data = new MyLocationData.Builder().direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			bmap.setMyLocationData(data);

			// Maps the network location code to a label. A null code maps to "其他", which HashMap
			// allows as a key. Any other unknown code yields null.
			Map<String, String> coortype = new HashMap<String, String>();
			coortype.put("wf", "WiFi");
			coortype.put("cl", "基站");
			coortype.put("ll", "GPS");
			coortype.put(null, "其他");

			if (!CoordinateType.equals("路由")) {
				CoordinateType = coortype.get(location.getNetworkLocationType());
				Locationarr = location.getAddrStr();// 定位地址
				LocationLAT = String.valueOf(location.getLatitude());// 纬度
				LocationLNG = String.valueOf(location.getLongitude());// 经度
				// An empty address means the fix has no reverse-geocoded text yet, so a
				// placeholder is shown.
				if (TextUtils.isEmpty(Locationarr)) {
					tv_dz.setText("正在定位...");
				} else {
					tv_dz.setText(Locationarr);
				}
			}
		}

		public void onReceivePoi(BDLocation arg0) {

		}

	}

	/**
	 * Regular attendance record. The item's ID and Type tie it to the work arrangement. A
	 * successful reply sets RESULT_OK before closing; a failed one shows the server's Result text.
	 */
	private void initSubmit(String photos) {
		final Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_1211 message = new Message_1211();
		message.UserName = login.UserName;
		message.EnterpriseCode = login.EnterpriseCode;
		message.ID = item.ID;// 工作安排的主键
		message.Location = Locationarr;// 定位地址
		message.LocationLAT = LocationLAT;// 纬度
		message.LocationLNG = LocationLNG;// 经度
		message.GetCoordinateType = CoordinateType; // 类型
		message.Type = item.Type;// 考勤类型
		message.Photo = photos; // 照片
		message.Remark = getEtText(edi_bz);

		new MyHttpReq(myActivity)
				.getHttpPost(
						"正在" + item.CheckType + "...",
						message,
						true,
						new MyHttpReq.httpDataPost() {

							@Override
							public void onSuccess(String data) {
								Message_1212 message = GsonUtil
										.GsonToBean(data, Message_1212.class);
								if (message.Success) {
									ShowDialog.showToast(myActivity, item.CheckType  + "成功!");
									// Lets the caller know a record was saved.
									setResult(RESULT_OK);
									goback(null);
								} else {
									ShowDialog.showAlert(
											Qdqt_qdqtActivity.this,
											message.Result);
								}
							}

							@Override
							public void onFailure() {

							}

						});
	}

	/**
	 * Builds parallel name and path lists in slot order, uploads them through OnePhotoHttp, and
	 * only then submits with the returned photo string.
	 */
	private void initPhoto() {
		List<String> photoname = new ArrayList<>();
		List<String> path = new ArrayList<>();
		for (MyPhotoView.ChildHolder child : photols.getImages()) {
			photoname.add(child.imgName);
			path.add(child.imgPath);
		}
		new OnePhotoHttp(myActivity).setData(path, photoname,
				new OnePhotoHttp.PhotoPost() {

					@Override
					public void onSuccess(String photos) {
						// Outside attendance has no work-arrangement ID, so it goes to
						// initSubmitWC and sends TypeName as the check type.
						if (item.TypeName.equals("外出考勤")) { // 外出考勤签到
							initSubmitWC(photos);
						} else {
							initSubmit(photos);
						}
					}
				});
	}

	/**
	 * Same flow as initSubmit, but the record carries AddUsername and no item ID.
	 */
	private void initSubmitWC(String photos) {
		final Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_1201 message = new Message_1201();
		message.AddUsername = login.UserName;
		message.EnterpriseCode = login.EnterpriseCode;
		message.Location = Locationarr;// 定位地址
		message.LocationLAT = LocationLAT;// 纬度
		message.LocationLNG = LocationLNG;// 经度
		message.GetCoordinateType = CoordinateType; // 类型
		message.CheckType = item.TypeName;// 考勤类型
		message.Photo = photos; // 照片
		message.Remark = getEtText(edi_bz);

		new MyHttpReq(myActivity)
				.getHttpPost(
						"正在签到...",
						message,
						true,
						new MyHttpReq.httpDataPost() {

							@Override
							public void onSuccess(String data) {
								Message_1202 message = GsonUtil
										.GsonToBean(data, Message_1202.class);
								if (message.Success) {
									ShowDialog.showToast(myActivity , "签到成功!");
									setResult(RESULT_OK);
									goback(null);
								} else {
									ShowDialog.showAlert(
											Qdqt_qdqtActivity.this,
											message.Result);
								}
							}

							@Override
							public void onFailure() {

							}

						});
	}

	/**
	 * Ensures the no-WiFi alert is shown only once, even though the matcher reruns every two
	 * seconds.
	 */
	private boolean ISDialog = true;

	/**
	 * Runs on the UI thread from wifiRemindTask. The list is cleared first so each round holds
	 * only the latest scan results.
	 */
	private void initWIFI() {
		// 监听wifi状态
		mWifiList.clear();
		mWifiManager = (WifiManager) myActivity.getApplicationContext().getSystemService(myActivity.WIFI_SERVICE);
		int state = mWifiManager.getWifiState();
		if (state == WifiManager.WIFI_STATE_ENABLED) {
			mWifiManager.startScan();
			try {
				mWifiList.addAll(mWifiManager.getScanResults());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!mWifiManager.isWifiEnabled()) {
			// When WiFi is off it is switched on, and this round's list stays empty, so the
			// matcher reports no match.
			mWifiManager.setWifiEnabled(true);
		}

		// Sorting strongest first means the first match in initSutWifi comes from the strongest
		// visible matching signal. For example, levels -40 and -70 give compare(-40, -70) = -70 -
		// (-40) = -30, so -40 sorts first.
		Collections.sort(mWifiList, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult o1, ScanResult o2) {
				return o2.level - o1.level;// 按信号强度降序
			}
		});
		initSutWifi();
	}

	/**
	 * Only points whose CurrentWorkTime is true are considered. A point can be added once for each
	 * scan result that matches it.
	 */
	private void initSutWifi() {
		// BSSID wifi点的mac id
		// BSSID 去掉最后一位后与配置的MAC前缀一致 说明是一个wifi点
		WifiList.clear();
		for (int i = 0; i < mWifiList.size(); i++) { // 扫描wifi列表
			for (int j = 0; j < wifilist.size(); j++) { // 对应当前工作项目
				if (wifilist.get(j).CurrentWorkTime) { // 在工作时间内
					// Drops the last character of the BSSID, so "aa:bb:cc:dd:ee:f1" becomes
					// "aa:bb:cc:dd:ee:f". A configured MAC starting with that prefix counts as the
					// same access point even if its last digit differs.
					String mac = mWifiList.get(i).BSSID.substring(0, (mWifiList
							.get(i).BSSID.length() - 1));
					if (wifilist.get(j).SSID.equals(mWifiList.get(i).SSID)
							&& wifilist.get(j).MAC.startsWith(mac)) {
						WifiList.add(wifilist.get(j));// 符合当前工作点的 wifi数据
					}
				}
			}
		}
		// Set whether or not anything matched, which stops the location listener from overwriting
		// the address fields afterwards.
		CoordinateType = "路由";
		if (WifiList.size() == 0) {
			Locationarr = "考勤点异常";
			LocationLAT = "";
			LocationLNG = "";
			if (ISDialog) {
				ShowDialog.showAlert(myActivity,
						"当前班组已设置WIFI考勤点，手机未扫描到该班组考勤所需WIFI，请进行拍照后" + item.CheckType);
				ISDialog = false;
			}
			// Starts map location only once; later rounds with no match reuse the existing client.
			if (locaClient == null) {
				initBMapPostion(); // 改用地图定位
			}
		} else {
			// Index 0 is the match from the strongest scan result, because of the descending sort
			// in initWIFI.
			Locationarr = WifiList.get(0).Location;
			LocationLAT = WifiList.get(0).Location_Lat;
			LocationLNG = WifiList.get(0).Location_Lng;
			// Clearing before adding keeps the two-second reruns from stacking markers on the map.
			bmap.clear();// 清除之前的标签
			LatLng ll_point = new LatLng(Double.valueOf(LocationLAT),
					Double.valueOf(LocationLNG));
			MarkerOptions options_point = new MarkerOptions().position(
					ll_point).icon(bitmap);
			bmap.addOverlay(options_point);
			bmap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll_point));
		}
		tv_dz.setText(Locationarr);

	}

	/**
	 * Posts initWIFI to the UI thread, because it touches views and the map.
	 */
	class wifiRemindTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initWIFI();
				}
			});
		}
	}


}
