/*
 * Shows the details of one attendance check record passed as JSON in the "time" extra: time and
 * type, date with weekday, status, location, remark, photo thumbnails, appeal and approval blocks,
 * and a map marker at the recorded coordinates. onCreate parses attr before calling initView,
 * initData and initBMapPostion, and all three read attr. The "情况说明" title action opens
 * Qdqt_ssActivity with the same JSON. When that screen returns RESULT_OK, this one also sets
 * RESULT_OK and finishes. The MapView follows this activity's pause, resume and destroy calls, and
 * the marker bitmap is recycled on destroy.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204;
import com.ixvoro.yidongbangong_lhjwt.demo.MyGridView;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
	签到签退 详情
 */
public class Qdqt_xqActivity extends BaseActivity {

	private String appVertion;   //版本类型
	private TextView  tv_zt ,tv_timesj , tv_time ,tv_dz , tv_bz  ,tv_ss , tv_sp ;
	private LinearLayout lin_ss , lin_spyj  ;

	/**
	 * Starts empty, so the grid adapter gets zero items when the record has no photos.
	 */
	private List<String> imglist =new ArrayList<String>() ;
    private MyGridView mygridview ;
	private AAComAdapter<String> adapter ;

	private RelativeLayout maintitle;
	private String time ;
	private Message_1204.AttendanceCheck attr ;
	private TextView title ,title_you ;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qdqt_xq);
		maintitle = getRela(R.id.main_title);
		title = getTe(R.id.title_text);
		title.setText("详情");
		title_you = getTe(R.id.title_you);
		title_you.setText("情况说明");
		title_you.setOnClickListener(onclick);
		appVertion = CommonClass.getappVersion(Qdqt_xqActivity.this);
		if(!TextUtils.isEmpty(appVertion)){
			if(appVertion.equals("政务版")){
				maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
			}else{
				maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
			}
		}
		time = getInt("time");
		if(!TextUtils.isEmpty(time)){
			attr = GsonUtil.GsonToBean(time, Message_1204.AttendanceCheck.class);
			// A placeholder replaces an empty location, so both the address label and the map info
			// window show text.
			if(TextUtils.isEmpty(attr.Location)){
				attr.Location="无位置信息";
			}
		}
		if(!TextUtils.isEmpty(attr.Photo)){
			// Photo is a comma-separated URL list; "a.jpg,b.jpg" gives two entries. Arrays.asList
			// returns a fixed-size list.
			imglist = Arrays.asList(attr.Photo.split(","));
		}
		// The explanation action is hidden once SSZT holds any value other than 正常; it stays
		// visible when SSZT is empty or 正常.
		if(!TextUtils.isEmpty(attr.SSZT)&&!attr.SSZT.equals("正常")){
			title_you.setVisibility(View.GONE);

		}else{
			title_you.setVisibility(View.VISIBLE);
		}
		initView();
		initData();
		initBMapPostion();
	}

	View.OnClickListener  onclick=new View.OnClickListener (){
		@Override
		public void onClick(View v) {
			if(v == title_you){   //情况说明
				Intent reg =  new Intent(myActivity ,Qdqt_ssActivity.class );
				reg.putExtra("time" ,time);
				startActivityForResult(reg , 659);
			}
		}
	} ;
	private void initView(){
		 tv_zt = getTe(R.id.tv_zt);
		 tv_timesj =  getTe(R.id.tv_timesj);
		 tv_time =  getTe(R.id.tv_time);
		 tv_dz =  getTe(R.id.tv_dz);
		tv_bz =  getTe(R.id.tv_bz);

		lin_ss = getLine(R.id.lin_ss);
		lin_spyj = getLine(R.id.lin_spyj);
		tv_ss = getTe(R.id.tv_ss);
		tv_sp =  getTe(R.id.tv_sp);
		mygridview = (MyGridView) findViewById(R.id.mygridview);
		// The adapter is created empty and filled from imglist by resetData below.
		adapter = new AAComAdapter<String>(Qdqt_xqActivity.this,R.layout.qdqt_xq_imgitem, new ArrayList<String>(),false){
			@Override
			public void convert(AAViewHolder holder, String url) {
				if(!TextUtils.isEmpty(url)){
					// The thumbnail URL is made by inserting "_tb" before the last dot, so
					// "p/x.jpg" becomes "p/x_tb.jpg".
					int pot = url.lastIndexOf(".");
					String surl=url.substring(0, pot)+"_tb"+url.substring(pot);
					ImageLoader.with(adapter.getcontext(), surl, holder.getImage(R.id.item_img));
				}
			}
		};
		// The grid is only switched to visible here, when at least one photo exists; otherwise it
		// keeps its layout visibility.
		if(imglist.size()>0){
			mygridview.setVisibility(View.VISIBLE);
		}
		adapter.resetData(imglist);
		mygridview.setAdapter(adapter);
		mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// MyLookPhoto receives the tapped index as "init" and the full-size URL list (not
				// the thumbnails) as JSON under "urllist".
				Map<String, String> mapinit = new HashMap<String, String>();
				mapinit.put("init", String.valueOf(position));
				mapinit.put("urllist", GsonUtil.GsonString(imglist));
				setIntPut(MyLookPhoto.class, mapinit);
			}
		});

	 }
	 
	 private void initData(){
		 tv_timesj.setText(attr.AddTime.split(" ")[1]+"　"+attr.TypeName+attr.CheckType);
		 tv_zt.setText(attr.zt);
		 tv_time.setText(attr.AddTime.split(" ")[0]+"　"+CommonClass.getWeekTime(attr.AddTime.split(" ")[0]));
		 tv_dz.setText(attr.Location);
		 if(!TextUtils.isEmpty(attr.Remark)){
			 tv_bz.setText(attr.Remark);
			 tv_bz.setVisibility(View.VISIBLE);
		 }
		 // The appeal block appears for any non-empty SSZT other than 正常.
		 if(!TextUtils.isEmpty(attr.SSZT)&&!attr.SSZT.equals("正常")){
			 lin_ss.setVisibility(View.VISIBLE);
			 String sstext = "原因："+attr.SSYY+"\n"+"时间："+attr.SSSJ+"　"+CommonClass.getWeekTime(attr.SSSJ)+"\n"+"状态："+attr.SSZT ;
			 tv_ss.setText(sstext);
		 }
		 // The approval block also excludes 待审核, so it shows only when the status is neither 正常
		 // nor 待审核.
		 if(!TextUtils.isEmpty(attr.SSZT)&&!attr.SSZT.equals("待审核")&&!attr.SSZT.equals("正常")){
			 lin_spyj.setVisibility(View.VISIBLE);
			 String sptext = "意见："+attr.SHYJ+"\n"+"时间："+attr.SHSJ+"　"+CommonClass.getWeekTime(attr.SHSJ)+"\n"+"审批人："+attr.SHRealName ;
			 tv_sp.setText(sptext);
		 }
	 }

	/**
	 * 地图初始化
	 */
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private Marker mMarkerA;
	/**
	 * Centres the map on the record's coordinates and adds a marker with a location label above
	 * it.
	 */
	private void initBMapPostion() {
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//定义Maker坐标点
		LatLng point = null;
		try{
			// Missing or unparsable LAT/LNG strings throw, and the catch sets a fixed point, so
			// the map still centres and shows a marker.
			point = new LatLng(Double.valueOf(attr.Location_LAT), Double.valueOf(attr.Location_LNG));
		}catch (Exception e){
			e.printStackTrace();
			point = new LatLng(39.915125, 116.403968);
		}
		//构建MapStatusUpdate对象，用于改变地图状态
		MapStatusUpdate mapStatusUpdate =
				MapStatusUpdateFactory.newMapStatus(
						new MapStatus.Builder().target(point).zoom(16).build());
		// Centres the map on the point at zoom level 16.
		mBaiduMap.setMapStatus(mapStatusUpdate);
		//构建Marker图标
		OverlayOptions option = new MarkerOptions().position(point).icon(bdA).zIndex(9).draggable(true);
		((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.grow);
		// The marker icon bdA comes from a field initializer, so it already exists when onCreate
		// runs.
		mMarkerA = (Marker) (mBaiduMap.addOverlay(option));
		//定义地址视图
		TextView location = new TextView(myActivity);
		location.setText(attr.Location);
		location.setTextSize(14f);
		location.setTextColor(getResources().getColor(R.color.qyb_szt));
		location.setBackgroundColor(getResources().getColor(R.color.touming));
		//创建InfoWindow , 传入 view，（可以传入可缓存的view，所以显示的UI需要较为简单）， 结合自定义的的覆盖物position 地理坐标，y轴偏移量
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), point, -100, null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * One icon per activity, used only for the marker and recycled in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.hongdingwei);

	@Override
	protected void onPause() {
		// mMapView is assigned in initBMapPostion during onCreate, so it is set before onPause or
		// onResume run.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is destroyed after the activity; recycling bdA afterwards is done because
		// nothing draws the marker any more.
		mMapView.onDestroy();
		//释放  IconBitmap
		bdA.recycle();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 659 matches the request code used to open Qdqt_ssActivity. Its RESULT_OK means the
		// explanation was submitted, so this screen passes the result on and closes.
		if(resultCode == RESULT_OK && requestCode==659){
			setResult(RESULT_OK);
			finish();
		}
	}
}
