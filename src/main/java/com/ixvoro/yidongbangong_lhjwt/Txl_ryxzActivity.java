/*
 * Lets the user pick people from an address book and hands the picks back to the caller as a JSON
 * list. One tab lists up to 20 people stored in the local Txlperson table. The other tab shows a
 * group tree loaded from the server, which the user can browse. Both tabs, the grid of chosen
 * people and the select-all header share one selection list, xzrylist. initXZRY must run after any
 * change to that list so the count, grid and checkboxes stay in step. On confirm, the chosen
 * people are written back to Txlperson and returned with RESULT_OK.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7004;
import com.ixvoro.yidongbangong_lhjwt.db.DBHelper;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for pull-to-refresh on both lists; a refresh reloads the server tree without the
 * progress flag.
 */
public class Txl_ryxzActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {

	private ImageView txl_img, img_zuo;
	private ImageButton clearSearch;
	private TextView title, title_you;
	private RelativeLayout maintitle;
	private RefreshSwipeMenuListView txl_list1, txl_list2;
	private GridView ryxz_giv;
	private AAComAdapter<Message_7004> txladapter1, txladapter2, givadapter;
	private DBHelper helper;
	private SQLiteDatabase db;
	private TextView txl_tv1, txl_tv2;
	private List<TextView> textlist = new ArrayList<TextView>();
	private List<Message_7004> xzrylist = new ArrayList<Message_7004>();
	private EditText query;
	private View headerView, view_cx, inc_wnr;
	private CheckBox qxbox;
	private Message_7004 message_sj;
	/**
	 * True while the first tab is showing; back then closes the activity instead of moving up one
	 * group level.
	 */
	private boolean isfh = true;
	/**
	 * One click handler shared by the tabs, the empty-data view, the search clear button, the back
	 * arrow and the confirm button, told apart by comparing the clicked view.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == txl_tv1) {
				switchFragment(0);
				isfh = true;
				txl_list1.setVisibility(View.VISIBLE);
				txl_list2.setVisibility(View.GONE);
				view_cx.setVisibility(View.GONE);
			}
			if (v == txl_tv2) {
				switchFragment(1);
				isfh = false;
				txl_list1.setVisibility(View.GONE);
				txl_list2.setVisibility(View.VISIBLE);
				// The search bar is shown only when the current group is not the root group named
				// "通讯录".
				if (message_dq == null || message_dq.GroupName.equals("通讯录")) {
					view_cx.setVisibility(View.GONE);
				} else {
					view_cx.setVisibility(View.VISIBLE);
				}
			}
			if (v == inc_wnr) {
				initData(true);
			}
			if (v == clearSearch) {
				query.getText().clear();
			}
			if (v == img_zuo) {
				// Back moves up one group level only on the second tab and below the root;
				// otherwise the activity closes.
				if (isfh || message_dq == null || message_dq.GroupName.equals("通讯录")) {
					goback(null);
				} else {
					initListfh(message_7004);
				}
			}
			if (v == title_you) {
				String fr = CommonMethod_Share.getFrShare(myActivity, "SHARE_QYDM");
				String me = CommonMethod_Share.getLogin(myActivity).UserName;
				openDB();
				// Each chosen person's row for this enterprise code plus login name is deleted and
				// then inserted again, so duplicates do not build up. The rows are stored as JSON,
				// which initDB reads back for the first tab.
				for (int i = 0; i < xzrylist.size(); i++) {
					db.delete("Txlperson", "EjymUsername=? and UserName=?", new String[] { fr + me, xzrylist.get(i).UserName });
					ContentValues values = new ContentValues();
					values.put("EjymUsername", fr + me);
					values.put("UserName", xzrylist.get(i).UserName);
					values.put("UserSting", GsonUtil.GsonString(xzrylist.get(i)));
					db.insert("Txlperson", null, values);
				}
				Intent intent = new Intent();
				// The whole selection goes back as a JSON list under "yxry", the same key onCreate
				// reads as the preselected list.
				intent.putExtra("yxry", GsonUtil.GsonString(xzrylist));
				setResult(Activity.RESULT_OK, intent);
				goback(null);
			}
		}
	};
	/**
	 * message_7004 is the root of the tree from the last successful load. message_dq is the group
	 * now shown in the second tab. message_fj is not read anywhere in this class. message_sj is
	 * the parent group that initListfh moves back to.
	 */
	private Message_7004 message_7004;
	private Message_7004 message_fj;
	private Message_7004 message_dq;

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Changes made while the search bar is hidden are ignored. This includes the reset in
			// onSuccess when the bar is already hidden.
			if (view_cx.getVisibility() == View.GONE)
				return;
			if (s.length() > 0) {
				clearSearch.setVisibility(View.VISIBLE);
			} else {
				clearSearch.setVisibility(View.INVISIBLE);
			}
			// Any filter still running is cancelled so that only the latest text shows results.
			if (txtmt != null)
				txtmt.cancel(true);
			txtmt = new TextMt();
			txtmt.execute();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	TextMt txtmt;
	private String appVersion;
	List<Message_7004> listqb = new ArrayList<Message_7004>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txl_ryxzactivity);
		img_zuo = getImgview(R.id.img_zuo);
		img_zuo.setOnClickListener(onclick);
		title = getTe(R.id.title_text);
		title.setText("通讯录");
		title_you = getTe(R.id.title_you);
		title_you.setOnClickListener(onclick);
		title_you.setText("确定（0）");
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		// A list passed in under "yxry" becomes the starting selection, so the people chosen
		// earlier show as checked.
		if (!TextUtils.isEmpty(getInt("yxry"))) {
			xzrylist = GsonUtil.GsonToList(getInt("yxry"), Message_7004.class);
		}
		initView();
		initImgdivider();
		// initView must run first, because initData's callback fills the adapters and header that
		// initView creates.
		initData(true);
	}

	private void initView() {
		view_cx = getVi(R.id.view_cx);
		view_cx.setVisibility(View.GONE);
		txl_tv1 = getTe(R.id.txl_tv1);
		txl_tv2 = getTe(R.id.txl_tv2);
		textlist.add(txl_tv1);
		textlist.add(txl_tv2);
		txl_tv1.setOnClickListener(onclick);
		txl_tv2.setOnClickListener(onclick);
		txl_img = getImgview(R.id.txl_img);
		if (!TextUtils.isEmpty(appVersion)) {
			if (appVersion.equals("政务版")) {
				txl_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
				txl_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
			} else {
				txl_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
				txl_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
			}
		}
		ryxz_giv = (GridView) findViewById(R.id.ryxz_giv);
		givadapter = new AAComAdapter<Message_7004>(this, R.layout.ryxz_txl_givitem, new ArrayList<Message_7004>(), false) {
			@Override
			public void convert(AAViewHolder holder, Message_7004 item) {
				holder.getTextView(R.id.item2_title, item.RealName);
			}
		};
		ryxz_giv.setAdapter(givadapter);
		ryxz_giv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a name in the chosen-people grid removes that person from the selection.
				// initXZRY then unchecks them wherever they appear.
				xzrylist.remove(position);
				initXZRY();
			}

		});
		query = getEt(R.id.query);
		query.addTextChangedListener(watcher);

		clearSearch = getImgbtn(R.id.search_clear);
		clearSearch.setOnClickListener(onclick);
		inc_wnr = findViewById(R.id.inc_wnr);
		inc_wnr.setOnClickListener(onclick);
		txl_list1 = getRefre(R.id.txl_list1);
		txl_list1.setOnRefreshListener(this);
		txl_list1.setListViewMode(2);
		txl_list2 = getRefre(R.id.txl_list2);
		txl_list2.setOnRefreshListener(this);
		txl_list2.setListViewMode(1);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated against txl_list2 but not attached to it. initList and initListfh
		// add or remove it depending on the group being shown.
		headerView = inflater.inflate(R.layout.ryxz_txl_item3, txl_list2, false);
		qxbox = (CheckBox) (headerView.findViewById(R.id.box_xzry));
		qxbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a real user press gets through this check. Calls to setChecked from
				// initXZRY also fire this listener, but they must not change the selection.
				if (!buttonView.isPressed())
					return;
				buttonView.setPressed(false);
				List<Message_7004> list = new ArrayList<Message_7004>();
				// Select-all applies to every person under the current group at any depth, not
				// just the rows that are visible.
				if (message_dq != null)
					getAllFiles(list, message_dq);
				if (isChecked) {
					for (int i = 0; i < list.size(); i++) {
						if (!xzrylist.contains(list.get(i))) {
							xzrylist.add(list.get(i));
						}
					}
				} else {
					for (int i = 0; i < list.size(); i++) {
						if (xzrylist.contains(list.get(i))) {
							xzrylist.remove(list.get(i));
						}
					}
				}
				initXZRY();
			}
		});
		txl_list2.addHeaderView(headerView);
		txladapter2 = new AAComAdapter<Message_7004>(this, R.layout.txl_item, new ArrayList<Message_7004>(), false) {
			@Override
			public void convert(AAViewHolder holder, final Message_7004 item) {
				CheckBox box = holder.getBox(R.id.box_xzry);
				ImageView imageView = holder.getImage(R.id.item_img_you);
				// A row with a GroupName is a group: it gets a folder icon and an arrow and has no
				// checkbox. A row without one is a person and gets a checkbox.
				if (!TextUtils.isEmpty(item.GroupName)) {
					holder.setText(R.id.item2_title, item.GroupName);
					if (item.GroupName.equals("个人通讯录")) {
						holder.setImageSrc(R.id.item_img, R.drawable.txl_gr);
					} else if (item.GroupName.equals("内部通讯录")) {
						holder.setImageSrc(R.id.item_img, R.drawable.txl_nb);
					} else if (item.GroupName.equals("共享通讯录")) {
						holder.setImageSrc(R.id.item_img, R.drawable.txl_gx);
					} else {
						holder.setImageSrc(R.id.item_img, R.drawable.txl_bm);
					}
					imageView.setVisibility(View.VISIBLE);
					box.setVisibility(View.GONE);
				} else {
					holder.setImageSrc(R.id.item_img, R.drawable.txl_gr);
					holder.setText(R.id.item2_title, item.RealName);
					imageView.setVisibility(View.GONE);
					box.setVisibility(View.VISIBLE);
				}
				// The listener is attached before setChecked below, but that call leaves the box
				// unpressed, so recycled rows are only redrawn and the selection is not touched.
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (!buttonView.isPressed())
							return;
						buttonView.setPressed(false);
						if (isChecked) {
							if (!xzrylist.contains(item)) {
								xzrylist.add(item);
							}
						} else {
							if (xzrylist.contains(item)) {
								xzrylist.remove(item);
							}
						}
						initXZRY();
					}
				});
				if (xzrylist.contains(item)) {
					box.setChecked(true);
				} else {
					box.setChecked(false);
				}
			}

		};
		txl_list2.setAdapter(txladapter2);
		txl_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list already has one header of its own, so data rows start after it. When
				// the select-all header is also attached, header count is 2 and position 1 is that
				// row. For example, position 3 maps to adapter index 1.
				int index = position - txl_list2.getHeaderViewsCount();
				// 第二个头部是全选行
				if (position == 1 && txl_list2.getHeaderViewsCount() == 2) {
					CheckBox box = (CheckBox) view.findViewById(R.id.box_xzry);
					// Marking the box pressed before toggle lets the checkbox listener's isPressed
					// check pass, so a row tap acts like tapping the box.
					box.setPressed(true);
					box.toggle();
				} else {
					Message_7004 item = txladapter2.getItem(index);
					// An entry with no subgroups and no people is either a person, which gets
					// toggled, or an empty group, which shows a toast. Anything else is opened one
					// level down.
					if (item.lstGroup.size() == 0 && item.AddrList.size() == 0) {
						if (TextUtils.isEmpty(item.GroupName)) {
							CheckBox box = (CheckBox) view.findViewById(R.id.box_xzry);
							box.setPressed(true);
							box.toggle();
						} else {
							ShowDialog.showToast(Txl_ryxzActivity.this, "该分组下无人员");
						}
					} else {
						initList(item);
					}
				}
			}
		});
		txladapter1 = new AAComAdapter<Message_7004>(this, R.layout.txl_item, new ArrayList<Message_7004>(), false) {
			@Override
			public void convert(AAViewHolder holder, final Message_7004 item) {
				CheckBox box = holder.getBox(R.id.box_xzry);
				ImageView imageView = holder.getImage(R.id.item_img_you);
				holder.setImageSrc(R.id.item_img, R.drawable.txl_gr);
				holder.setText(R.id.item2_title, item.RealName);
				imageView.setVisibility(View.GONE);
				box.setVisibility(View.VISIBLE);
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (!buttonView.isPressed())
							return;
						buttonView.setPressed(false);
						if (isChecked) {
							if (!xzrylist.contains(item)) {
								xzrylist.add(item);
							}
						} else {
							if (xzrylist.contains(item)) {
								xzrylist.remove(item);
							}
						}
						initXZRY();
					}
				});
				if (xzrylist.contains(item)) {
					box.setChecked(true);
				} else {
					box.setChecked(false);
				}
			}
		};
		txl_list1.setAdapter(txladapter1);
		txl_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox box = (CheckBox) view.findViewById(R.id.box_xzry);
				box.setPressed(true);
				box.toggle();
			}
		});
	}

	/**
	 * Shows msg's subgroups first and then its people. The search bar and select-all header appear
	 * only below the root "通讯录".
	 */
	private void initList(Message_7004 msg) {
		message_dq = msg;
		if (message_dq.GroupName.equals("通讯录")) {
			view_cx.setVisibility(View.GONE);
			if (txl_list2.getHeaderViewsCount() == 2)
				txl_list2.removeHeaderView(headerView);
		} else {
			view_cx.setVisibility(View.VISIBLE);
			if (txl_list2.getHeaderViewsCount() == 1)
				txl_list2.addHeaderView(headerView);
		}
		List<Message_7004> list = new ArrayList<Message_7004>();
		list.addAll(msg.lstGroup);
		list.addAll(msg.AddrList);
		txladapter2.resetData(list);
		initXZRY();
	}

	/**
	 * Moves back to the parent of message_dq. Starting from msg, it walks the tree depth first.
	 * Before testing each child, it sets message_sj to the group that holds that child. When a
	 * GroupID equals the current one, that holder is shown. Example: root R, then group A, then
	 * group B shown. R and A do not match; at B message_sj is A, so A's contents are displayed and
	 * message_dq becomes A.
	 */
	private void initListfh(Message_7004 msg) {
		if (msg.GroupID == message_dq.GroupID) {
			List<Message_7004> list = new ArrayList<Message_7004>();
			list.addAll(message_sj.lstGroup);
			list.addAll(message_sj.AddrList);
			txladapter2.resetData(list);
			if (message_sj.GroupName.equals("通讯录")) {
				view_cx.setVisibility(View.GONE);
				query.setText("");
				if (txl_list2.getHeaderViewsCount() == 2)
					txl_list2.removeHeaderView(headerView);
			} else {
				view_cx.setVisibility(View.VISIBLE);
				if (txl_list2.getHeaderViewsCount() == 1)
					txl_list2.addHeaderView(headerView);
			}
			message_dq = message_sj;
			initXZRY();
		} else {
			for (int i = 0; i < msg.lstGroup.size(); i++) {
				message_sj = msg;
				initListfh(msg.lstGroup.get(i));
			}
		}
	}

	/**
	 * Sends the login's user name and enterprise code in a Message_7003 request. The flag b is
	 * passed to getHttpPost: true from onCreate and the empty-view click, false from
	 * pull-to-refresh.
	 */
	private void initData(boolean b) {
		Message_1002 msg = CommonMethod_Share.getLogin(this);
		Message_7003 message_7003 = new Message_7003();
		message_7003.UserName = msg.UserName;
		message_7003.EnterpriseCode = msg.EnterpriseCode;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_7003, b, new MyHttpReq.httpDataPost() {

			@Override
			public void onSuccess(String outputValue) {
				// The refresh spinner is stopped on both success and failure.
				txl_list2.complete();
				message_7004 = GsonUtil.GsonToBean(outputValue, Message_7004.class);
				// Clearing the search also returns the second tab to the unfiltered group view, if
				// the watcher is active.
				query.setText("");
				// A root with no subgroups shows the empty view, and tapping it reloads.
				if (message_7004.lstGroup.size() == 0) {
					inc_wnr.setVisibility(View.VISIBLE);
					txl_list2.setVisibility(View.GONE);
				} else {
					inc_wnr.setVisibility(View.GONE);
					txl_list2.setVisibility(View.VISIBLE);
					initList(message_7004);
				}
				// The recent list is rebuilt after each successful load.
				initDB();
				initXZRY();
			}

			@Override
			public void onFailure() {
				txl_list2.complete();
			}
		});

	}

	private void openDB() {
		// The database is opened lazily and then reused. onDestroy clears db, so a later call
		// would open it again.
		if (db == null) {
			helper = new DBHelper(this);
			db = helper.getWritableDatabase();
		}
	}

	@Override
	protected void onDestroy() {
		// db is cleared with the helper so openDB would not reuse a closed handle.
		if (helper != null) {
			helper.close();
			db = null;
		}
		super.onDestroy();
	}

	private void initDB() {
		openDB();
		List<Message_7004> list = new ArrayList<Message_7004>();
		String fr = CommonMethod_Share.getFrShare(myActivity, "SHARE_QYDM");
		String me = CommonMethod_Share.getLogin(myActivity).UserName;
		// The query returns distinct rows for this enterprise code plus user name, grouped by
		// UserName and sorted by personid descending.
		Cursor cursor = db.query(true, "Txlperson", new String[] { "personid", "EjymUsername", "UserName", "UserSting" }, "EjymUsername=?", new String[] { fr + me }, "UserName", null, "personid desc", null);
		while (cursor.moveToNext()) {
			String userstring = cursor.getString(cursor.getColumnIndex("UserSting"));
			// Rows with empty JSON are skipped and do not count toward the limit.
			if (TextUtils.isEmpty(userstring))
				continue;
			list.add(GsonUtil.GsonToBean(userstring, Message_7004.class));
			// At most 20 people are shown; reading stops at the twentieth entry.
			if (list.size() == 20)
				break;
		}
		cursor.close();

		txladapter1.resetData(list);
	}

	@Override
	public void onRefresh() {
		initData(false);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			// Matches the back arrow's rule, so the hardware back key goes up a group level before
			// it leaves.
			if (isfh || message_dq == null || message_dq.GroupName.equals("通讯录")) {
				goback(null);
			} else {
				initListfh(message_7004);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends every person (AddrList entry) in root and all its subgroups, depth first, to tmpList
	 * and returns it. Group entries themselves are never added. An empty tree leaves tmpList
	 * unchanged.
	 */
	private List<Message_7004> getAllFiles(List<Message_7004> tmpList, Message_7004 root) {
		tmpList.addAll(root.AddrList);
		for (int i = 0; i < root.lstGroup.size(); i++) {
			getAllFiles(tmpList, root.lstGroup.get(i));
		}
		return tmpList;
	}

	/**
	 * Updates every view that reflects xzrylist: the confirm count, the grid (hidden when the list
	 * is empty), the checkboxes in both lists and the select-all box.
	 */
	private void initXZRY() {
		title_you.setText("确定(" + xzrylist.size() + ")");
		givadapter.resetData(xzrylist);
		txladapter1.notifyDataSetChanged();
		txladapter2.notifyDataSetChanged();
		if (xzrylist.size() == 0) {
			ryxz_giv.setVisibility(View.GONE);
		} else {
			ryxz_giv.setVisibility(View.VISIBLE);
		}
		List<Message_7004> list = new ArrayList<Message_7004>();
		if (message_dq != null)
			getAllFiles(list, message_dq);
		boolean b = true;
		for (int i = 0; i < list.size(); i++) {
			if (!xzrylist.contains(list.get(i))) {
				b = false;
				break;
			}
		}
		// Select-all is checked only when the current group has at least one person under it and
		// all of them are chosen. A group with no people leaves it unchecked.
		if (b && list.size() > 0) {
			qxbox.setChecked(true);
		} else {
			qxbox.setChecked(false);
		}
	}

	/**
	 * Width of the tab underline in pixels, set by initImgdivider and used to work out the slide
	 * offsets.
	 */
	private int imgwith = 0; // 头部下边线的宽度
	private int curimgIndex = 0; // 当前选中的

	// 初始化头部动画
	private void initImgdivider() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthwindow = dm.widthPixels;
		// 获取页面内容的布局参数
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txl_img.getLayoutParams();
		// 为内容的布局参数中指定内容的宽度（按照屏幕的二等份算）
		params.width = widthwindow / 2;
		// With two tabs the underline is half the screen width. For example, 1080 px gives 540.
		imgwith = params.width;
		txl_img.setLayoutParams(params);
		// 初始化图片位置不变
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		txl_img.setImageMatrix(matrix);
	}

	// 根据不同页面跳转不同的位置
	private void switchFragment(int index) {
		for (int i = 0; i < textlist.size(); i++) {
			if (i == index) {
				if (!TextUtils.isEmpty(appVersion)) {
					if (appVersion.equals("政务版")) {
						textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
					} else {
						textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
					}
				}
			} else {
				// Unselected tabs always use the qyb_szt color, whatever the app version.
				textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
			}
		}
		// 处理下边线跳转动画
		Animation animation = new TranslateAnimation(curimgIndex * imgwith, index * imgwith, 0, 0);
		curimgIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		txl_img.startAnimation(animation);
	}

	/**
	 * Filters people by name for the second tab off the main thread.
	 */
	private class TextMt extends AsyncTask<String, Integer, List<Message_7004>> {

		@Override
		protected List<Message_7004> doInBackground(String... params) {
			List<Message_7004> list = new ArrayList<Message_7004>();
			List<Message_7004> list2 = new ArrayList<Message_7004>();
			try {
				String str = query.getText().toString().trim();
				if (str.equals(""))
					return null;
				// The search always covers the whole tree from the root, not just the group
				// currently shown. A match is any person whose RealName contains the trimmed text.
				getAllFiles(list, message_7004);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).RealName.contains(str)) {
						list2.add(list.get(i));
					}
				}
				return list2;
			} catch (Exception e) {
				// Empty text or any error returns null, which onPostExecute treats as a request to
				// show the current group's contents.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Message_7004> result) {
			try {
				// A null result restores the current group's subgroups and people, in the same
				// order initList uses.
				if (result == null) {
					List<Message_7004> list = new ArrayList<Message_7004>();
					list.addAll(message_dq.lstGroup);
					list.addAll(message_dq.AddrList);
					txladapter2.resetData(list);
				} else {
					txladapter2.resetData(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
