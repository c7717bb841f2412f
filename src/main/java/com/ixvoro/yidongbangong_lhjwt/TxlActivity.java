/*
 * Shows a tree-shaped address book loaded from the server and lets the user open groups, search
 * people, edit personal groups and copy chosen people into the phone's contacts. Each Message_7004
 * node holds child groups in lstGroup and people in AddrList. initData parses the whole tree into
 * message_7004, and initList shows one node's children and records that node in message_dq. Back
 * navigation and refreshes after edits search the tree by GroupID to find the parent or the same
 * group again. The text of the right title button acts as the screen's mode and decides what
 * clicks on it and on list rows do.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7011;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7012;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.EditextDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxlActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener{
	private ImageView img_zuo;
	private TextView title,title_you;
	private RelativeLayout maintitle;
	private String appVersion;
	private RefreshSwipeMenuListView txl_list;
	private View view_cx;
	private EditText query;
	private ImageButton clearSearch;
	private View inc_wnr;// 无内容显示
	private AAComAdapter<Message_7004> txladapter;
	/**
	 * Root of the last tree loaded; it is replaced as a whole on every load, so other node
	 * references must be found again by GroupID afterwards.
	 */
	private Message_7004 message_7004;
	/**
	 * message_dq is the node whose children are on screen, message_sj the parent found while
	 * walking back up, and message_fj the top-level book tapped last; message_fj is set only when
	 * one of the three named books is tapped.
	 */
	private Message_7004 message_dq,message_sj,message_fj;
	/**
	 * isbj shows the edit and delete icons in rows while the title reads 添加分组; isdw makes the next
	 * successful load return to the group shown before instead of the root.
	 */
	private boolean isbj,isdw;//是否编辑，是否定位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txl_activity);

		img_zuo = getImgview(R.id.img_zuo);
		img_zuo.setOnClickListener(onclick);
		title = getTe(R.id.title_text);
		title.setText("通讯录");
		title_you = getTe(R.id.title_you);
		title_you.setOnClickListener(onclick);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);// 获取版本类型
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		initView();
		initData(true);
	}
	private void initView() {
		view_cx = getVi(R.id.view_cx);
		// The first screen is the root, where initList keeps the search bar hidden.
		view_cx.setVisibility(View.GONE);
		query = getEt(R.id.query);
		query.addTextChangedListener(watcher);
		clearSearch = getImgbtn(R.id.search_clear);
		clearSearch.setOnClickListener(onclick);
		inc_wnr = findViewById(R.id.inc_wnr);
		inc_wnr.setOnClickListener(onclick);
		
		txl_list = getRefre(R.id.txl_list);
		txl_list.setOnRefreshListener(this);
		txl_list.setListViewMode(1);
		//设置适配器
		txladapter = new AAComAdapter<Message_7004>(this, R.layout.txl_item,new ArrayList<Message_7004>(), false) {
			@Override
			public void convert(AAViewHolder helper, final Message_7004 item) {
				// Entries with a group name are groups; entries without one are people and show
				// RealName with the personal icon.
				if(!TextUtils.isEmpty(item.GroupName)){
					helper.setText(R.id.item2_title, item.GroupName);
					if(item.GroupName.equals("个人通讯录")){
						helper.setImageSrc(R.id.item_img, R.drawable.txl_gr);
					}else if(item.GroupName.equals("内部通讯录")){
						helper.setImageSrc(R.id.item_img, R.drawable.txl_nb);
					}else if(item.GroupName.equals("共享通讯录")){
						helper.setImageSrc(R.id.item_img, R.drawable.txl_gx);
					}else{
						helper.setImageSrc(R.id.item_img, R.drawable.txl_bm);
					}
				}else{
					helper.setImageSrc(R.id.item_img, R.drawable.txl_gr);
					helper.setText(R.id.item2_title, item.RealName);
				}
				final ImageView item_img_xg = helper.getImage(R.id.item_img_xg);
				final ImageView item_img_del = helper.getImage(R.id.item_img_del);
				ImageView item_img_you = helper.getImage(R.id.item_img_you);
				// Both conditions must hold, so leaving edit mode needs notifyDataSetInvalidated
				// to redraw the rows.
				if(getText(title_you).equals("添加分组")&&isbj){
					item_img_xg.setVisibility(View.VISIBLE);
					item_img_del.setVisibility(View.VISIBLE);
					item_img_you.setVisibility(View.GONE);
					// One listener serves both icons and tells them apart by comparing the clicked
					// view.
					View.OnClickListener paopaoListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(item_img_xg == v){
								EditextDialog editextDialog = new EditextDialog(myActivity, new EditextDialog.onLick() {
									@Override
									public void onText(String defaultText) {
										// Renaming sends the group's id with the text typed in the
										// dialog.
										initTJFZ("编辑", item.GroupID, defaultText);
									}
								});
								editextDialog.setBtnText("修改");
								editextDialog.show();
							}
							if(item_img_del == v){
								ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定删除（" + item.GroupName + "）分组吗？",
										"确定","取消",new ShowDialog.showTwoBtnfaec() {
											@Override
											public void Clickpos() {
												initTJFZ("删除", item.GroupID, item.GroupName);
											}
											@Override
											public void Clickneg() {

											}
										});
							}
						}
					};
					item_img_xg.setOnClickListener(paopaoListener);
					item_img_del.setOnClickListener(paopaoListener);
				}else{
					item_img_xg.setVisibility(View.GONE);
					item_img_del.setVisibility(View.GONE);
					item_img_you.setVisibility(View.VISIBLE);
				}
			}
		};
		txl_list.setAdapter(txladapter);
		txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows ignore taps in edit mode, so the group being edited stays on screen.
				if(getText(title_you).equals("添加分组")){//如果是添加分组状态，不响应
					return;
				}
				// Header views count as list positions, so the position is shifted to index the
				// adapter's own data.
				position = position - txl_list.getHeaderViewsCount();// 减掉头部数量
				final Message_7004 item = txladapter.getItem(position);
				// Remembering the top-level book lets later taps and initList know whether this
				// branch is the personal one.
				if(item.GroupName.equals("个人通讯录")||item.GroupName.equals("内部通讯录")||item.GroupName.equals("共享通讯录")){
					message_fj = txladapter.getItem(position);
				}
				//有子级
				if(item.lstGroup.size() != 0||item.AddrList.size() != 0){
					initList(item);
				}else{//无子级
					if(message_fj.GroupName.equals("个人通讯录")){//个人通讯录
						// In the personal book an empty group still opens while the title reads 编辑
						// or 保存本地, which lets the user reach its 添加人员 button.
						if(getText(title_you).equals("编辑")){
							initList(item);
						}else if(getText(title_you).equals("保存本地")){
							initList(item);
						}else{
							if(TextUtils.isEmpty(item.GroupName)){//选择联系人
								Map<String, String> map = new HashMap<String, String>();
								map.put("type", message_fj.GroupName);
								// The detail screen receives the whole tree and the chosen person
								// as JSON, plus the department id and short number; request code
								// 476 triggers a reload on return.
								map.put("message", GsonUtil.GsonString(message_7004));
								map.put("item", GsonUtil.GsonString(item));
								map.put("fzid", String.valueOf(item.DepartId));
								map.put("jtdh", item.ShortNumber);
								setIntPutfou(Txl_xqActivity.class, map, 476);
							}else{
								ShowDialog.showToast(TxlActivity.this, "该分组下无人员");
							}
						}
					}else{//其他通讯录
						if(TextUtils.isEmpty(item.GroupName)){//选择联系人
							Map<String, String> map = new HashMap<String, String>();
							map.put("type", message_fj.GroupName);
							map.put("message", GsonUtil.GsonString(message_7004));
							map.put("item", GsonUtil.GsonString(item));
							map.put("fzid", String.valueOf(item.DepartId));
							map.put("jtdh", item.ShortNumber);
							setIntPutfou(Txl_xqActivity.class, map, 476);
						}else{
							ShowDialog.showToast(TxlActivity.this, "该分组下无人员");
						}
					}
				}
			}
		});
	}
	private void initList(Message_7004 item) {
		// The button is hidden first and shown again by the checks below; a group that matches
		// none of them leaves it hidden.
		title_you.setVisibility(View.GONE);
		message_dq = item;
		if(item.GroupName.equals("通讯录")){
			view_cx.setVisibility(View.GONE);
			title_you.setVisibility(View.VISIBLE);
			title_you.setText("保存本地");
		}else{
			view_cx.setVisibility(View.VISIBLE);
		}
		if(item.GroupName.equals("个人通讯录")){
			title_you.setVisibility(View.VISIBLE);
			title_you.setText("编辑");
		}else if(message_fj!=null&&message_fj.GroupName.equals("个人通讯录")){
			title_you.setVisibility(View.VISIBLE);
			title_you.setText("添加人员");
		}
		// Child groups are listed before people, the same order every listing here uses.
		List<Message_7004> items = new ArrayList<Message_7004>();
		items.addAll(item.lstGroup);
		items.addAll(item.AddrList);
		txladapter.resetData(items);
	}
	
	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == inc_wnr) {
				initData(true);
			}
			if (v == clearSearch) {
				query.getText().clear();
			}
			if(v == img_zuo){
				// At the root, or before any data has loaded, back leaves the screen; otherwise it
				// goes up one level.
				if(message_dq==null||message_dq.GroupName.equals("通讯录")){
					goback(null);
				}else{
					initListfh(message_7004);
				}
			}
			if(v == title_you){
				if(getText(title_you).equals("编辑")){
					// Entering edit mode hides the search bar, so the watcher ignores typing, and
					// rows show the edit icons.
					title_you.setText("添加分组");
					view_cx.setVisibility(View.GONE);
					isbj = true;
					txladapter.notifyDataSetInvalidated();
				}else if(getText(title_you).equals("添加分组")){
					EditextDialog editextDialog = new EditextDialog(myActivity, new EditextDialog.onLick() {
						@Override
						public void onText(String defaultText) {
							// Adding sends id 0 for the new group.
							initTJFZ("添加", 0, defaultText);
						}
					});
					editextDialog.setBtnText("添加");
					editextDialog.show();
				}else if(getText(title_you).equals("添加人员")){
					Map<String, String> map = new HashMap<String, String>();
					map.put("tag", "添加");
					map.put("ryid", "0");
					// The new person goes into the group currently shown.
					map.put("fzid", String.valueOf(message_dq.GroupID));
					map.put("jtdh", message_dq.ShortNumber);
					setIntPutfou(Txl_xjActivity.class, map, 476);
				}else if(getText(title_you).equals("保存本地")){
					// The picker returns its selection under 7002, which onActivityResult saves to
					// the phone's contacts.
					setIntFos(Txl_ryxzActivity.class, 7002);
				}
			}
		}
	};
	/**
	 * In edit mode the first press only leaves edit mode. Otherwise message_sj is set to each node
	 * before its children are searched, so at the match it holds the parent. For root > A > B with
	 * B shown, the call on A sets message_sj to A, the call on B matches, and A's children are
	 * shown.
	 */
	private void initListfh(Message_7004 message_7004) {
		if(getText(title_you).equals("添加分组")){
			title_you.setText("编辑");
			view_cx.setVisibility(View.VISIBLE);
			isbj = false;
			txladapter.notifyDataSetInvalidated();
			return;
		}
		if(message_7004.GroupID == message_dq.GroupID){
			List<Message_7004> items = new ArrayList<Message_7004>();
			items.addAll(message_sj.lstGroup);
			items.addAll(message_sj.AddrList);
			txladapter.resetData(items);
			if(message_sj.GroupName.equals("通讯录")){
				view_cx.setVisibility(View.GONE);
				title_you.setVisibility(View.VISIBLE);
				title_you.setText("保存本地");
				// The query is cleared after the search bar is hidden, so the watcher returns
				// early and keeps the list just set.
				query.setText("");//TXL搜索查询
			}else{
				view_cx.setVisibility(View.VISIBLE);
			}
			if(message_sj.GroupName.equals("个人通讯录")){
				title_you.setVisibility(View.VISIBLE);
				title_you.setText("编辑");
			}
			// The next back press searches from the root again and finds the next level up.
			message_dq = message_sj;
		}else{
			for(int i=0;i<message_7004.lstGroup.size();i++){
				message_sj = message_7004;
				initListfh(message_7004.lstGroup.get(i));
			}
		}
	}
	//TXL定位
	private void initDW(Message_7004 message_7004) {
		// The flag is cleared first, so it applies to a single reload.
		isdw = false;
		// After a reload every node is a new object, so the group shown before is matched by
		// GroupID and its fresh children are shown; edit mode is kept if the title still reads
		// 添加分组.
		if(message_7004.GroupID == message_dq.GroupID){
			List<Message_7004> items = new ArrayList<Message_7004>();
			items.addAll(message_7004.lstGroup);
			items.addAll(message_7004.AddrList);
			if(getText(title_you).equals("添加分组")){
				view_cx.setVisibility(View.GONE);
				isbj = true;
			}
			txladapter.resetData(items);
			message_dq = message_7004;
		}else{
			for(int i=0;i<message_7004.lstGroup.size();i++){
				message_sj = message_7004;
				initDW(message_7004.lstGroup.get(i));
			}
		}
		// message_fj is matched the same way so later taps use the fresh top-level book; this loop
		// calls initDW again on each child, which repeats both searches inside that subtree.
		if(message_7004.GroupID == message_fj.GroupID){
			message_fj = message_7004;
		}else{
			for(int i=0;i<message_7004.lstGroup.size();i++){
				initDW(message_7004.lstGroup.get(i));
			}
		}
	}
	//获取通讯信息信息 执行刷新
	private void initData(boolean dialog) {
		// The request carries only the logged-in user's name and enterprise code; the reply is the
		// whole tree.
		final Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_7003 m7003 = new Message_7003();
		m7003.UserName = login.UserName;
		m7003.EnterpriseCode = login.EnterpriseCode;
		MyHttpReq myHttpReq = new MyHttpReq(myActivity);
		myHttpReq.getHttpPost("正在获取数据...", m7003, dialog, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String response) {
				// Stops the pull-to-refresh indicator; onFailure does the same.
				txl_list.complete();
				message_7004 = GsonUtil.GsonToBean(response, Message_7004.class);
				query.setText("");//TXL搜索查询
				if(isdw){
					initDW(message_7004);
					return;
				}
				// An empty root shows the empty view, and a click on it loads again.
				if(message_7004.lstGroup.size() == 0){
					inc_wnr.setVisibility(View.VISIBLE);
					txl_list.setVisibility(View.GONE);
				}else{
					inc_wnr.setVisibility(View.GONE);
					txl_list.setVisibility(View.VISIBLE);
					initList(message_7004);
				}
			}
			@Override
			public void onFailure() {
				txl_list.complete();
			}
		});
	}
	@Override
	public void onRefresh() {
		initData(false);
	}
	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Hardware back works like the title bar's back icon and is consumed, so the activity stays
	 * open while the user walks up the tree.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
            	if(message_dq==null||message_dq.GroupName.equals("通讯录")){
            		goback(null);
            	}else{
            		initListfh(message_7004);
            	}
               return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	//从分级列表搜出所有条目
	private List<Message_7004> getAllFiles(List<Message_7004> fileList,Message_7004 message_7004) {
		// Depth-first: this node's people first, then each subgroup's people; group nodes are
		// never added. A root with 2 people and one subgroup holding 3 gives 5.
		fileList.addAll(message_7004.AddrList); //当前分组的人员
		for(int i = 0;i < message_7004.lstGroup.size();i++){
			getAllFiles(fileList,message_7004.lstGroup.get(i)); //子分组，继续遍历
		}
		return fileList;
	}
	TextMt txtmt;
	/** TextWatcher搜索查询 */
	TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// No search runs while the bar is hidden, which is at the root and in edit mode.
			if(view_cx.getVisibility() == View.GONE){
				return;
			}
			if (s.length() > 0) {
				clearSearch.setVisibility(View.VISIBLE);
			} else {
				clearSearch.setVisibility(View.INVISIBLE);
			}
			// Cancelling the previous task keeps an older, slower search from overwriting a newer
			// one, because a cancelled AsyncTask does not call onPostExecute.
			if(txtmt!=null){
				txtmt.cancel(true);
			}
			txtmt = new TextMt();
			txtmt.execute();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	//文字切换查询
	private class TextMt extends AsyncTask<String, Integer, List<Message_7004>>{
		@Override
		protected List<Message_7004> doInBackground(String... params) {
			List<Message_7004> fileList = new ArrayList<Message_7004>();//全部结果
			List<Message_7004> list = new ArrayList<Message_7004>();//模糊结果
			try {
				// The search covers every person in the whole tree from the root, not only the
				// current group, and matches a case-sensitive substring of RealName.
				String string = query.getText().toString().trim();
				if(string.equals("")){
					// null, also returned on any exception, makes onPostExecute show the current
					// group's children again.
					return null;
				}
				fileList = getAllFiles(fileList, message_7004);
				for(int i = 0;i < fileList.size();i++){//获取搜索结果
					if(fileList.get(i).RealName.contains(string)){
						list.add(fileList.get(i));
					}
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}
		@Override
		protected void onPostExecute(List<Message_7004> list) {
			try {
				if(list==null){
					List<Message_7004> items = new ArrayList<Message_7004>();
					items.addAll(message_dq.lstGroup);
					items.addAll(message_dq.AddrList);
					txladapter.resetData(items);
				}else{
					txladapter.resetData(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	List<Message_7004> listqb = new ArrayList<Message_7004>();
	//添加、编辑、删除分组
	private void initTJFZ(final String optype,long fzid,String fzname) {
		// The op type is 添加, 编辑 or 删除 and also ends the success toast, for example 分组删除成功.
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_7011 message_7011 = new Message_7011();
		message_7011.UserName = message_1002.UserName;
		message_7011.EnterpriseCode = message_1002.EnterpriseCode;
		message_7011.OpType = optype;
		message_7011.ID = fzid;
		message_7011.DepartName = fzname;
		MyHttpReq myHttpReq=new MyHttpReq(myActivity);
		myHttpReq.getHttpPost("正在上传数据...", message_7011, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String response) {
				Message_7012 message_7012 = GsonUtil.GsonToBean(response, Message_7012.class);
				if(message_7012.Success){
					ShowDialog.showToast(myActivity, "分组" + optype + "成功");
					// Reloading with relocation keeps the user on the group they were editing.
					isdw = true;
					initData(true);
				}else{
					// If the server refuses, its Result text is shown and nothing reloads.
					ShowDialog.showToast(myActivity, message_7012.Result);
				}
			}
			@Override
			public void onFailure() {
			}
		});
	}
	/**
	 * Writes the selected people to the phone's contacts in one batch while a loading dialog is
	 * shown.
	 */
	private class BCLXR extends AsyncTask<String, Integer, Boolean> {
		private LoadingDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = new LoadingDialog(myActivity);
			progressDialog.setMsg("正在保存联系人，请稍等...");
			progressDialog.show();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<Message_7004> listjilu = new ArrayList<Message_7004>();
				// params[0] is the JSON list returned by the picker.
				listjilu = GsonUtil.GsonToList(params[0], Message_7004.class);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				for (Message_7004 item : listjilu) {
					String name = item.RealName;
					String phone = item.Telephone;
					// Each person adds three operations, and both data rows point back to the raw
					// contact by its index in ops; the second person's raw contact is at index 3,
					// so its name and phone rows reference 3.
					int rawContactInsertIndex = ops.size();//实现批量导入的功能
					// A null account type and name give a local contact that is not tied to a sync
					// account.
					ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
							.withValue("account_type", null)
							.withValue("account_name", null)
	                        .withYieldAllowed(true)
							.build());
					ops.add(ContentProviderOperation.newInsert(
							ContactsContract.Data.CONTENT_URI)
							.withValueBackReference("raw_contact_id", rawContactInsertIndex)
							.withValue("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
	                        .withYieldAllowed(true)
							.build());
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Contacts.Data.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
									phone)
							.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "")
	                        .withYieldAllowed(true)
							.build());
				}
				// Any exception, such as one from a missing contacts permission, makes the task
				// return false.
				myActivity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				progressDialog.dismiss();
				if (result) {
					ShowDialog.showToast(myActivity, "联系人保存成功");
				} else {
					ShowDialog.showToast(myActivity, "联系人保存失败,请检查是否授予新建联系人权限");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens closed without RESULT_OK are ignored.
		if(resultCode == RESULT_OK) {
			// 476 comes back from the detail and new-person screens.
			if(requestCode==476){//人员页面返回，重新定位刷新
				isdw = true;
				initData(true);
			}
			if(requestCode==7002){//选择联系人结果
				// yxry holds the picker's selection as JSON, which BCLXR turns into contacts.
				String rys = data.getStringExtra("yxry");
				new BCLXR().execute(rys);
			}
		}
	}
}
