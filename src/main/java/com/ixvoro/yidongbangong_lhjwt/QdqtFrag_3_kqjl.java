/*
 * Lists the user's daily attendance time slots for a date range, marking each as checked or
 * missing, with paging and a filter dialog. initData sends the range, the state filters and the
 * page in pase, and parses a Message_1214. Each request takes a new sequence number, and replies
 * from older requests are dropped. Tapping a checked slot starts a second request (initXQ) to
 * fetch the full record, then opens the detail screen with request code 412. A RESULT_OK return
 * from that screen reloads page 1.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1203;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1213;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1214;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.QdqtSXDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;

/**
 * 考勤记录
 */
public class QdqtFrag_3_kqjl extends BaseActivity{
	
	private RefreshSwipeMenuListView qdqt_list;
	private AAComAdapter<Message_1214.WorkTime> adapter;
	private View view_ts;
	/**title标题*/
	private TextView title,title_you;
	private String appVersion;
	private RelativeLayout maintitle;
	
	/**
	 * The range starts as getDateOne() through getDate2(). The state filters stay empty until the
	 * filter dialog sets them.
	 */
	private String kssj=CommonClass.getDateOne(),jssj=CommonClass.getDate2(),state="",workstate="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qdqtfrag_3_kqjl);
		title=getTe(R.id.title_text);
		title.setText("日常考勤记录");
		maintitle=getRela(R.id.main_title);
		title_you=getTe(R.id.title_you);
		title_you.setText("筛选");
		title_you.setOnClickListener(onClickListener);
		appVersion=CommonClass.getappVersion(myActivity);
		if(appVersion.equals("政务版")){
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		// A non-empty "time" value narrows the range to that single day and hides the filter
		// button, so this range stays fixed.
		if (!TextUtils.isEmpty(getInt("time"))) {
			kssj = getInt("time");
			jssj = getInt("time");
			title_you.setVisibility(View.GONE);
		}
		initView();
		initData(true);
	}
	
	private void initView() {
		view_ts=findViewById(R.id.view_ts);
		view_ts.setOnClickListener(onClickListener);
		qdqt_list=(RefreshSwipeMenuListView) findViewById(R.id.qdqt_list);
		qdqt_list.setListViewMode(3);
		qdqt_list.setOnRefreshListener(OnRefresh);
		adapter=new AAComAdapter<Message_1214.WorkTime>(this,R.layout.qdqtfrag_3_kqjlitem,new ArrayList<Message_1214.WorkTime>(),false) {
			@Override
			public void convert(AAViewHolder holder, final Message_1214.WorkTime t) {
				ImageView view=holder.getImage(R.id.ig_tb);
				final ImageView view2=holder.getImage(R.id.ig_jt);
				TextView v_name=holder.getTV(R.id.tv_name);
				TextView v_rq=holder.getTV(R.id.tv_rq);
				// A non-zero AttendanceId means a recorded check, shown with its time, state and
				// location. Zero means a missing check, shown with its Date. The icon depends on
				// whether CheckType is check-in or check-out.
				if(t.AttendanceId!=0){//已
					view2.setVisibility(View.VISIBLE);
					v_name.setText(t.TypeName+"\t\t\t"+"已"+t.CheckType+t.CheckTime+"\t\t"+t.CheckState);
					v_rq.setText(t.Time+"\t\t"+t.Location);
					if(t.CheckType.equals("签到")){
						view.setImageResource(R.drawable.qdqt_sb);
					}else if(t.CheckType.equals("签退")){
						view.setImageResource(R.drawable.qdqt_xb);
					}
				}else{//未
					view2.setVisibility(View.VISIBLE);
					v_name.setText(t.TypeName+"\t\t\t"+"未"+t.CheckType+t.Date);
					v_rq.setText(t.Time);
					if(t.CheckType.equals("签到")){
						view.setImageResource(R.drawable.qdqt_sb);
					}else if(t.CheckType.equals("签退")){
						view.setImageResource(R.drawable.qdqt_xb);
					}
				}
			}
		};
		qdqt_list.setAdapter(adapter);
		qdqt_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtract the header views so the position matches the adapter index.
				position=position-qdqt_list.getHeaderViewsCount();
				Message_1214.WorkTime t=adapter.getItem(position);
				// Only slots with a recorded check open the detail screen; missing ones do
				// nothing.
				if(t.AttendanceId!=0){
					initXQ(t.AttendanceId,t.CheckState);
				}
			}
		});
	}

	
	private void initData(boolean flice) {
		Message_1002 message_1002=CommonMethod_Share.getLogin(this);
		Message_1213 message_1213=new Message_1213();
		message_1213.UserName=message_1002.UserName;
		message_1213.EnterpriseCode=message_1002.EnterpriseCode;
		message_1213.StartTime=kssj;
		message_1213.EndTime=jssj;
		message_1213.StartTime=kssj;
		message_1213.State=state;
		message_1213.WorkState=workstate;
		message_1213.Page=pase;
		// seq ties each callback to its request. If a load-more (seq 2) is followed by a refresh
		// (seq 3), a late reply to seq 2 returns early, so it neither appends to the refreshed
		// list nor changes pase.
		final int seq=++reqSeq;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1213, flice, new httpDataPost() {
			@Override
			public void onSuccess(String data) {
				if(seq!=reqSeq){
					return;
				}
				qdqt_list.complete();
				Message_1214 message_1214=GsonUtil.GsonToBean(data, Message_1214.class);
				view_ts.setVisibility(View.GONE);
				qdqt_list.setVisibility(View.VISIBLE);
				// Page 1 replaces the rows and shows the placeholder when it is empty; later pages
				// append.
				if(pase==1){
					adapter.resetData(message_1214.WorkTime);
					if(message_1214.WorkTime.size()==0){
						view_ts.setVisibility(View.VISIBLE);
						qdqt_list.setVisibility(View.GONE);
					}
				}else{
					adapter.addData(message_1214.WorkTime);
					// An empty later page rolls pase back, so the next load-more asks for that
					// page again.
					if(message_1214.WorkTime.size()==0){
						if(pase>1){
							pase--;
						}
						ShowDialog.showWgdnr(QdqtFrag_3_kqjl.this, message_1214.WorkTime);
					}
				}
				
			}
			
			@Override
			public void onFailure() {
				if(seq!=reqSeq){
					return;
				}
				if(pase>1){
					pase--;
				}
				qdqt_list.complete();
			}
		});
	}
	
	private int pase=1;
	private int reqSeq=0;// 最近一次请求的序号
	RefreshSwipeMenuListView.OnRefreshListener OnRefresh=new RefreshSwipeMenuListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pase=1;
			initData(false);
		}
		@Override
		public void onLoadMore() {
			pase++;
			initData(false);
		}
	};
	
	/**
	 * Fetches the record with this ID as page 1 and takes its first entry. It stores the slot's
	 * CheckState into zt and passes the entry as JSON under "time". No result, or a failure, opens
	 * nothing.
	 */
	private void initXQ(long AttendanceId,final String zt) {
		Message_1002 message_1002=CommonMethod_Share.getLogin(this);
		Message_1203 message_1203=new Message_1203();
		message_1203.UserName=message_1002.UserName;
		message_1203.EnterpriseCode=message_1002.EnterpriseCode;
		message_1203.TypeName="日常考勤";
		message_1203.ID=AttendanceId;
		message_1203.Page=1;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1203, true, new httpDataPost() {
			@Override
			public void onSuccess(String data) {
				Message_1204 message_1204=GsonUtil.GsonToBean(data, Message_1204.class);
				if(message_1204.AttendanceCheck.size()>0){
					Intent intent=new Intent(QdqtFrag_3_kqjl.this, Qdqt_xqActivity.class);
					message_1204.AttendanceCheck.get(0).zt=zt;
					intent.putExtra("time", GsonUtil.GsonString(message_1204.AttendanceCheck.get(0)));
					startActivityForResult(intent, 412);
				}
			}
			
			@Override
			public void onFailure() {}
		});
	}
	
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==title_you){
				// The dialog's callback replaces the range and both state filters, then reloads
				// from page 1.
				QdqtSXDialog dialog=new QdqtSXDialog(QdqtFrag_3_kqjl.this,new QdqtSXDialog.onSXLick() {
					@Override
					public void onSuccess(String kssj, String jssj,
							String workstate, String state) {
						QdqtFrag_3_kqjl.this.kssj=kssj;
						QdqtFrag_3_kqjl.this.jssj=jssj;
						QdqtFrag_3_kqjl.this.workstate=workstate;
						QdqtFrag_3_kqjl.this.state=state;
						pase=1;
						initData(true);
					}
				});
				// Fills the dialog with the current range so the user edits it instead of starting
				// over.
				dialog.setKssj(kssj);
				dialog.setJssj(jssj);
				dialog.setState(true);
				dialog.setTitle("筛选：");
				dialog.show();
			}
			if(v==view_ts){
				pase=1;
				initData(true);
			}
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the detail screen started with 412 reloads the list.
		if(resultCode==Activity.RESULT_OK&&requestCode==412){
			pase=1;
			initData(true);
		}
	}
}
