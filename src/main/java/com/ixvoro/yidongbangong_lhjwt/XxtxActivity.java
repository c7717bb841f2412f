/*
 * Shows the signed-in user's message reminders as a paged pull-to-refresh list, and lets the user
 * sign off one unread message or all of them. initData posts a request built from the stored login
 * and the page counter pase. Page 1 replaces the adapter data and later pages append to it;
 * onRefresh resets pase to 1 and onLoadMore raises it. initSubment posts a sign-off request and,
 * on success, sets IsRead on the shown messages and redraws the list so their unread markers
 * disappear. The title bar colour depends on the app edition CommonClass reports.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1007;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1008;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1008.MsgCenter;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1009;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1010;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.RefreshSwipeMenuListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒
 * 
 */
public class XxtxActivity extends BaseActivity implements OnRefreshListener{
	private RelativeLayout maintitle;// 标题
	private TextView title;
	private TextView title_you;// 右面文字
	private RefreshSwipeMenuListView xxtx_list;
	private View inc_wnr;
	private AAComAdapter<MsgCenter> xxtxadapter;
	/**
	 * Backing list handed to the adapter; initSubment sets IsRead on its entries directly.
	 */
	private List<MsgCenter> xxtxlist = new ArrayList<Message_1008.MsgCenter>();
	/**
	 * Page to request next, starting at 1; stepped back when a later page fails or comes back
	 * empty, so the same page is asked for again.
	 */
	private int pase=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxtx_activity);
		maintitle=this.getRela(R.id.main_title);
		if(CommonClass.getappVersion(myActivity).equals("政务版")){
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title=this.getTe(R.id.title_text);
		title.setText("消息提醒");
		title_you=this.getTe(R.id.title_you);
		title_you.setText("全部签收");
		title_you.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes row index -1, so a successful reply marks every loaded message read.
				initSubment(true, 0, -1);
				
			}
		});
		initView() ; 
		initData(true); 
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		// Empty-state view; tapping it reloads the current page with a progress dialog.
		inc_wnr = findViewById(R.id.inc_wnr);
		inc_wnr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData(true) ; 
			}
		});

		xxtx_list =this.getRefre(R.id.xxtx_list);
		xxtx_list.setOnRefreshListener(this) ; 
		xxtx_list.setListViewMode(3) ; 
		xxtxadapter = new AAComAdapter<MsgCenter>(XxtxActivity.this, R.layout.xxtx_item, xxtxlist, false) {

			@Override
			public void convert(AAViewHolder holder, MsgCenter item) {
				holder.setText(R.id.item2_title, item.Title);
				holder.setText(R.id.item2_nr, item.MsgContent);
				holder.setText(R.id.item2_time, item.AddTime);
				holder.getLine(R.id.item2_lin);
				ImageView item_img_zuo = holder.getImage(R.id.item_img_zuo);
				// Read messages hide the left marker image and unread ones show it.
				if(item.IsRead){
					item_img_zuo.setVisibility(View.GONE);
				}else{
					item_img_zuo.setVisibility(View.VISIBLE);
				}
			}
		};
		xxtx_list.setAdapter(xxtxadapter) ; 
		xxtx_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One is subtracted from the list position to get the adapter index, so position 1
				// is item 0. Only unread messages send a sign-off, so tapping a read one does
				// nothing.
				if(!xxtxadapter.getItem(position-1).IsRead){
					initSubment(true, xxtxadapter.getItem(position-1).ID,position-1);
				}
			}
		});
		
	}

	private void initData(boolean isShowDialog) {
		Message_1002 message_1002 =CommonMethod_Share.getLogin(this) ; 
		Message_1007 message_1007 = new Message_1007();
		message_1007.UserName=message_1002.UserName;
		message_1007.EnterpriseCode=message_1002.EnterpriseCode;
		message_1007.Pgae = pase;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1007, isShowDialog, new httpDataPost() {
			
			@Override
			public void onSuccess(String data) {
				
				// Stops the refresh or load-more indicator before the reply is handled.
				xxtx_list.complete();
				Message_1008 message_1008 = GsonUtil.GsonToBean(data, Message_1008.class) ; 
				inc_wnr.setVisibility(View.GONE);
				xxtx_list.setVisibility(View.VISIBLE);
				// Page 1 replaces the rows and shows the empty view when nothing came back.
				if(pase==1){
					xxtxadapter.resetData(message_1008.MsgCenter);
					if(message_1008.MsgCenter.size()==0){
						inc_wnr.setVisibility(View.VISIBLE);
						xxtx_list.setVisibility(View.GONE);
					}
				}else{
					xxtxadapter.addData(message_1008.MsgCenter);
					if(message_1008.MsgCenter.size()==0){
						// Example: after load-more moves pase from 2 to 3 and page 3 comes back
						// empty, pase returns to 2 and ShowDialog.showWgdnr is called with the
						// empty list.
						if(pase>1){
							pase--;
						}
						ShowDialog.showWgdnr(XxtxActivity.this, message_1008.MsgCenter);
					}
				}
			}
			
			@Override
			public void onFailure() {
				// A failed load-more is undone the same way, so the next attempt repeats that
				// page; page 1 is never lowered.
				if(pase>1){
					pase--;
				}
				xxtx_list.complete();
			}
		}) ; 
	}
	@Override
	public void onRefresh() {
		pase=1;
		initData(false) ;

	}

	@Override
	public void onLoadMore() {
		pase++;
		initData(false);
	}
	/** 提交数据更新 */
	private void initSubment(boolean isShowDialog, long ID,final int chb) {
		Message_1002 message_1002 =CommonMethod_Share.getLogin(this) ; 
		Message_1009 message_1009 = new Message_1009();
		message_1009.UserName=message_1002.UserName;
		message_1009.EnterpriseCode=message_1002.EnterpriseCode;
		message_1009.ID=ID;// 根据ID是否为0 来控制是否为全部签收
		new MyHttpReq(myActivity).getHttpPost("正在签收...", message_1009, isShowDialog, new httpDataPost() {

			@Override
			public void onSuccess(String data) {
				Message_1010 message_1010 = GsonUtil.GsonToBean(data, Message_1010.class);
				if (message_1010.Success){
					ShowDialog.showToast(XxtxActivity.this, "签收成功") ; 
					// -1 marks all messages read; any other value is the adapter index of the
					// single tapped message.
					if(chb==-1){
						for (int j = 0; j < xxtxlist.size(); j++) {
							xxtxlist.get(j).IsRead=true;
						}
					}else{
						xxtxlist.get(chb).IsRead=true;
					}
					// Setting the adapter again and notifying redraws the rows, so marker
					// visibility follows the new IsRead values.
					xxtx_list.setAdapter(xxtxadapter);
					xxtxadapter.notifyDataSetChanged();
				}else{
					// On a refused sign-off the server's Result text is shown and no row changes.
					ShowDialog.showAlert(XxtxActivity.this, message_1010.Result);
				}
			}

			@Override
			public void onFailure() {
				
			}
		});
	}
}
