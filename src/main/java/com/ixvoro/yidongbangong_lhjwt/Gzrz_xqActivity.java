/*
 * Shows one work-log entry, its attachments and its replies, and lets the user post a reply.
 * onCreate reads the entry id, initView binds both list adapters, and initData posts a
 * Message_1103 request and fills every view from the Message_1104 response. Tapping edi_zfry opens
 * a recipient picker for request 7002, and its JSON result sets both usernames and the field text.
 * Tapping btn_pyok sends a Message_1107 built from the loaded entry's ID, the reply text, the
 * picked usernames and the two checkbox flags.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1103;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1104;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1107;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1108;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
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

public class Gzrz_xqActivity extends BaseActivity {
	private RelativeLayout maintitle;
	private TextView title;
	private CheckBox box_tsxx,box_fsdx;
	private String appVersion,tag="";
	Message_1104 message_1104;
	private TextView tv_fqr,tv_fqsj,tv_bt,tv_nr;
	private ListView list_fj,list_pyyj;
	private Button btn_pyok;
	private EditText edi_pyyj;
	private View fgx_pyyj,fgx_fj;
	private LinearLayout lin_puyj;
	private EditText edi_zfry;
	private String shouye;
	private List<Message_1104.JobLogReply> list=new ArrayList<>();
	private AAComAdapter<Message_1104.JobLogReply> adapter;
	List<FujianList> fujianLists=new ArrayList<>();
	private List<FujianList> listfj=new ArrayList<>();
	/**
	 * Stays "0" when no id extra arrives; initData parses it with Integer.valueOf, so any value
	 * stored here must be a decimal integer string.
	 */
	private String GzrzId = "0";
	private AAComAdapter<FujianList> fjadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzrz_xqactivity);
		appVersion = CommonClass.getappVersion(this);
		maintitle = getRela(R.id.main_title);
		if(appVersion.equals("政务版")){
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText("工作日志详情");
		// getInt returns a String here; a missing or empty "id" extra leaves GzrzId at its
		// default.
		if (!TextUtils.isEmpty(getInt("id"))) {
			GzrzId = getInt("id");
		}
		initView();
		initData();
	}

	private void initView() {
		fgx_fj = getVi(R.id.fgx_fj);
		fgx_pyyj = getVi(R.id.fgx_pyyj);
		box_tsxx = getBox(R.id.box_tsxx);
		box_fsdx = getBox(R.id.box_fsdx);
		tv_fqr = getTe(R.id.tv_fqr);
		tv_fqsj = getTe(R.id.tv_fqsj);
		tv_bt = getTe(R.id.tv_bt);
		tv_nr = getTe(R.id.tv_nr);
		list_pyyj = getListview(R.id.list_pyyj);
		edi_pyyj = getEt(R.id.edi_pyyj);
		edi_zfry = getEt(R.id.edi_zfry);
		edi_zfry.setOnClickListener(onClick);
		btn_pyok=getBtn(R.id.btn_pyok);
		appVersion = CommonClass.getappVersion(this);
		if(appVersion.equals("政务版")){
			btn_pyok.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			btn_pyok.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		btn_pyok.setOnClickListener(onClick);
		lin_puyj = getLine(R.id.lin_puyj);
		// The adapter is built over the list field, and initData later swaps its contents through
		// resetData.
		adapter = new AAComAdapter<Message_1104.JobLogReply>(Gzrz_xqActivity.this,R.layout.gzrz_pyyj_item,list,true) {

			@Override
			public void convert(AAViewHolder helper, Message_1104.JobLogReply item) {
				helper.setText(R.id.tv_pyr,"批阅人："+item.RealName);
				helper.setText(R.id.tv_pysj,"批阅时间："+item.ReplyTime);
				helper.setText(R.id.tv_pyyj,"批阅意见："+item.ReplyData);
			}
		};
		list_pyyj.setAdapter(adapter);
		list_fj = getListview(R.id.list_fj);
		fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian,
				listfj, true) {

			@Override
			public void convert(AAViewHolder helper, FujianList item) {
				helper.setText(R.id.tv_fjbh, "附件：");
				helper.setText(R.id.tv_fjname, item.Name);
				ImageView imgDel = helper.getImage(R.id.img_del);
				// initData sets bool to false on every attachment it loads, so the delete icon
				// stays hidden for all entries shown here.
				if (item.bool) {
					imgDel.setVisibility(View.VISIBLE);
				} else {
					imgDel.setVisibility(View.GONE);
				}
			}
		};
		list_fj.setAdapter(fjadapter);
		list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped row's GUID and Name are read from the adapter and passed straight to
				// FileAttachURL.getFuJian.
				FileAttachURL.getFuJian(Gzrz_xqActivity.this,fjadapter.getItem(i).GUID,fjadapter.getItem(i).Name);
			}
		});
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		if (view == btn_pyok){
				initSubmit(true);
			}
		if (view==edi_zfry){
			Map<String,String> map=new HashMap<>();
			// Passes the previous picker result, the JSON string xzry, under key "yxry"; on the
			// first open it is an empty string.
			map.put("yxry",xzry);
			setIntPutfou(Ryxz_TxlActivity.class,map,7002);
		}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 7002 is handled; any other code or a cancel leaves the
		// selection unchanged.
		if (resultCode==RESULT_OK&&requestCode==7002){
			// Clearing first makes each picker result replace the earlier selection instead of
			// adding to it.
			usernames.clear();
			xzry=data.getStringExtra("ryxz");

			Map<String,String> map = new LinkedHashMap<>();
			// Map keys become the usernames sent in AcceptUserNames, and the values are joined for
			// display. For {"a":"A","b":"B"}, bbsb builds "A,B," and the field shows "A,B".
			map=GsonUtil.GsonToMaps(xzry);
			String bbsb="";
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				usernames.add((String) entry.getKey());
				bbsb+=(String) entry.getValue()+",";
			}
			// An empty map leaves bbsb empty, which is written as is; otherwise the trailing comma
			// is dropped with subSequence.
			if (TextUtils.isEmpty(bbsb)){
				edi_zfry.setText(bbsb);
			}else {
				edi_zfry.setText(bbsb.subSequence(0,bbsb.length()-1));
			}
		}
	}
    /**
     * Holds the last picker result as raw JSON, which is sent back to the picker on the next open.
     */
    String xzry="";
	private List<String> usernames=new ArrayList<>();
	private void initData() {
		Message_1002 message_1002= CommonMethod_Share.getLogin(this);
		Message_1103 message_1103=new Message_1103();
		message_1103.ID=Integer.valueOf(GzrzId);
		message_1103.UserName=message_1002.UserName;
		message_1103.EnterpriseCode=message_1002.EnterpriseCode;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_1103, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String data) {
				message_1104 = GsonUtil.GsonToBean(data, Message_1104.class);
				// The reply panel lin_puyj is shown only when IsProcessing equals "是"; any other
				// value hides it.
				if (message_1104.IsProcessing.equals("是")){
					lin_puyj.setVisibility(View.VISIBLE);
				}else {
					lin_puyj.setVisibility(View.GONE);
				}
				tv_bt.setText(message_1104.Title);
				tv_nr.setText(message_1104.NContent);
				tv_fqr.setText("发起人："+message_1104.RealName);
				tv_fqsj.setText("发起时间："+message_1104.AddTime);
				fujianLists.clear();
				// The attachment list and its divider are made visible inside the loop, so they
				// change only when there is at least one attachment; otherwise they keep their
				// layout default.
				for (int i=0;i<message_1104.retFileAttachment.size();i++){
					list_fj.setVisibility(View.VISIBLE);
					fgx_fj.setVisibility(View.VISIBLE);
					FujianList fujianList=new FujianList();
					fujianList.Name=message_1104.retFileAttachment.get(i).Name;
					fujianList.GUID=message_1104.retFileAttachment.get(i).GUID;
					fujianList.bool=false;
					fujianLists.add(fujianList);
				}
				// The adapter receives fresh FujianList copies rather than the response objects,
				// each with bool set to false.
				fjadapter.resetData(fujianLists);

				// The reply list and its divider are shown or hidden together, based on whether
				// the response carries any replies.
				if (message_1104.JobLogReply.size()>0){
					list_pyyj.setVisibility(View.VISIBLE);
					fgx_pyyj.setVisibility(View.VISIBLE);
				}else {
					list_pyyj.setVisibility(View.GONE);
					fgx_pyyj.setVisibility(View.GONE);
				}
				adapter.resetData(message_1104.JobLogReply);
			}

			@Override
			public void onFailure() {

			}
		});
	}

	private void initSubmit(boolean isLoading) {
		Message_1002 message_1002 =  CommonMethod_Share.getLogin(this);
		Message_1107 message_1107 = new Message_1107();
		// Takes the ID from the loaded response, so this relies on initData having succeeded
		// before the button is pressed.
		message_1107.JobLog_ID = message_1104.ID;
		message_1107.UserName = message_1002.UserName;
		message_1107.EnterpriseCode = message_1002.EnterpriseCode;
		message_1107.ReplyData = getEtText(edi_pyyj);

		// Holds the keys from the last picker result, or nothing if no recipients were picked.
		message_1107.AcceptUserNames.addAll(usernames);
		message_1107.IsMsg=box_tsxx.isChecked();
		message_1107.IsSms=box_fsdx.isChecked();

		new MyHttpReq(myActivity).getHttpPost("正在上传批阅意见...", message_1107,isLoading, new MyHttpReq.httpDataPost() {
			@Override 
			public void onSuccess(String data) { 
				Message_1108 message_1108 = GsonUtil.GsonToBean(data, Message_1108.class);
				// On success it reports RESULT_OK to the launching activity, shows a toast and
				// closes through goback. On failure the server's Result text is shown in an alert
				// and the screen stays open.
				if(message_1108.Success){
					setResult(RESULT_OK);
					ShowDialog.showToast(myActivity, "批阅意见上传成功");
					goback(null);
				}else {
					ShowDialog.showAlert(Gzrz_xqActivity.this, message_1108.Result);
				}
			}  
			@Override 
			public void onFailure() {

			}
		});
	}
}
