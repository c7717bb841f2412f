/*
 * Shows the logged-in user's attendance check records of one fixed type as a paged,
 * pull-to-refresh list grouped under date headers. initData posts a Message_1203 for the page held
 * in pase and parses the reply as Message_1204. A first page replaces the rows and a later page
 * appends them. Refresh, load-more, a tap on the empty placeholder and a successful return from
 * the detail screen all change pase and then call initData. A later page that fails or comes back
 * empty moves pase back one step.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1203;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204.AttendanceCheck;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class QdqtFrag_2 extends Fragment{
	
	private RefreshSwipeMenuListView qdqt_list;
	private AAComAdapter<AttendanceCheck> adapter;
	/**
	 * Placeholder view shown instead of the list when the first page has no rows; tapping it
	 * reloads page 1 with the blocking flag set.
	 */
	private View view_ts;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.qdqtfrag_2, container, false);
		initView(view);
		initData(true);
		return view;
	}
	

	/**
	 * 1-based page number sent with each request; load-more raises it before the call, and failure
	 * or an empty later page lowers it again.
	 */
	private int pase=1;
	private void initView(View view) {
		view_ts=view.findViewById(R.id.view_ts);
		view_ts.setOnClickListener(onClickListener);
		qdqt_list=(RefreshSwipeMenuListView) view.findViewById(R.id.qdqt_list);
		qdqt_list.setListViewMode(3);
		qdqt_list.setOnRefreshListener(OnRefresh);
		adapter=new AAComAdapter<AttendanceCheck>(getActivity(),R.layout.qdqt_lsjlitem,new ArrayList<AttendanceCheck>(),false) {
			@Override
			public void convert(AAViewHolder holder, AttendanceCheck t) {
				// A date header is shown only when this row's date part differs from the previous
				// row's, so the rows are expected to arrive sorted by date. Example: rows dated A,
				// A, B get headers on rows 0 and 2. Row 0 is compared with " ", so it always gets
				// a header.
				int postion=holder.getPosition();
				String date=t.AddTime.split(" ")[0];
				String qdlx="";
				if(postion-1>=0){
					qdlx=adapter.getItem(postion-1).AddTime.split(" ")[0];
				}else{
					qdlx=" ";
				}
				if(!qdlx.equals(date)){
					LinearLayout linear= holder.getLine(R.id.gwtx_item_sjz);
					BadgeView badgeView=new BadgeView(adapter.getcontext(),linear);
					badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.chengse));
					badgeView.setBadgePosition(5);
					badgeView.setWidth(40);
					badgeView.setHeight(40);
					badgeView.show();
					// The header text gets a "today" suffix when the date part equals
					// CommonClass.getDate2().
					if(t.AddTime.split(" ")[0].equals(CommonClass.getDate2())){
						holder.setText(R.id.getx_item_riqi, t.AddTime.split(" ")[0]+"\u3000今天");
					}else{
						holder.setText(R.id.getx_item_riqi, t.AddTime.split(" ")[0]);
					}
					holder.getLine(R.id.gwtx_item_linzuo).setVisibility(View.VISIBLE);
				}else{
					holder.getLine(R.id.gwtx_item_linzuo).setVisibility(View.GONE);
				}
				// AddTime must contain a space, because index 1 (the time part) is read here and
				// shown with TypeName and CheckType.
				holder.setText(R.id.text_name, t.AddTime.split(" ")[1]+"\u3000"+t.TypeName+t.CheckType);
				holder.setText(R.id.text_dz, t.Location);
			}
		};
		qdqt_list.setAdapter(adapter);
		qdqt_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's position counts header views, so subtract them to get the adapter
				// index; with one header, position 1 maps to item 0.
				position=position-qdqt_list.getHeaderViewsCount();
				Intent intent=new Intent(getActivity(), Qdqt_xqActivity.class);
				intent.putExtra("time", GsonUtil.GsonString(adapter.getItem(position)));
				// The record is passed as JSON under "time"; 456 is the request code that
				// onActivityResult checks before reloading.
				getActivity().startActivityForResult(intent, 456);
			}
		});
	}

	
	/**
	 * flice is passed on to getHttpPost: true for the first load and explicit reloads, false for
	 * pull-to-refresh and load-more.
	 */
	private void initData(boolean flice) {
		Message_1002 message_1002=CommonMethod_Share.getLogin(getActivity());
		Message_1203 message_1203=new Message_1203();
		message_1203.UserName=message_1002.UserName;
		message_1203.EnterpriseCode=message_1002.EnterpriseCode;
		message_1203.TypeName="外出考勤";
		message_1203.ID=0;
		message_1203.Page=pase;
		new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", message_1203, flice, new httpDataPost() {
			@Override
			public void onSuccess(String data) {
				// Ends the list's refresh or load-more state before the reply is parsed.
				qdqt_list.complete();
				Message_1204 message_1204=GsonUtil.GsonToBean(data, Message_1204.class);
				view_ts.setVisibility(View.GONE);
				qdqt_list.setVisibility(View.VISIBLE);
				if(pase==1){
					adapter.resetData(message_1204.AttendanceCheck);
					if(message_1204.AttendanceCheck.size()==0){
						view_ts.setVisibility(View.VISIBLE);
						qdqt_list.setVisibility(View.GONE);
					}
				}else{
					adapter.addData(message_1204.AttendanceCheck);
					// An empty later page rolls pase back, so the next load-more asks for the same
					// page again. Example: pase 3 comes back empty, pase becomes 2, and the next
					// load-more requests 3 again.
					if(message_1204.AttendanceCheck.size()==0){
						if(pase>1){
							pase--;
						}
						ShowDialog.showWgdnr(getActivity(), message_1204.AttendanceCheck);
					}
				}
			}
			
			@Override
			public void onFailure() {
				// Page 1 is never lowered; a failed load-more returns to the last page that
				// loaded.
				if(pase>1){
					pase--;
				}
				qdqt_list.complete();
			}
		});
	}
	
	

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
	
	

	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==view_ts){
				pase=1;
				initData(true);
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Reloads from page 1 only for request code 456 with RESULT_OK, so edits made in the
		// detail screen show up.
		if(resultCode==Activity.RESULT_OK&&requestCode==456){
			pase=1;
			initData(true);
		}
	}
}
