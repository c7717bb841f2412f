/*
 * Lists learning-area categories for the signed-in user and opens the second-level list for a
 * tapped category. initData posts the stored login's user name and enterprise code, then replaces
 * the whole adapter list with the returned categories. Pull-to-refresh repeats the load without a
 * dialog. There is no paging: onLoadMore is empty, and the list is set to mode 1 while the paged
 * lists use mode 3. The title bar colour follows the app edition.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6002.Category;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.RefreshSwipeMenuListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxydActivity extends BaseActivity implements OnRefreshListener {
	private RelativeLayout maintitle;// 标题
	private TextView title;
	private RefreshSwipeMenuListView xxyd_list;
	private AAComAdapter<Category> xxydadapter;
	/**
	 * Backing list for the adapter; resetData replaces it wholesale on each load.
	 */
	private List<Category> xxydlist = new ArrayList<Category>();
	private EditText xxyd_edi_ss;
	private Button xxyd_btn_ok;
	private View inc_wnr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxyd_activity);
		maintitle = this.getRela(R.id.main_title);
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		title = this.getTe(R.id.title_text);
		title.setText("学习园地");
		initView();
		initData(true);
	}

	/**
	 * Shared click handler; only a tap on the empty-state view acts, reloading with a progress
	 * dialog.
	 */
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == inc_wnr) {
				initData(true);
			}
		}
	};

	/**
	 * 初始化View
	 */
	private void initView() {
		xxyd_edi_ss = this.getEt(R.id.xxyd_edi_ss);
		xxyd_btn_ok = this.getBtn(R.id.xxyd_btn_ok);
		inc_wnr = findViewById(R.id.inc_wnr);
		xxyd_btn_ok.setOnClickListener(onclick);
		inc_wnr.setOnClickListener(onclick);
		xxyd_list = this.getRefre(R.id.xxyd_list);
		xxyd_list.setOnRefreshListener(this);
		xxyd_list.setListViewMode(1);
		xxydadapter = new AAComAdapter<Message_6002.Category>(myActivity,
				R.layout.xxyd_item, xxydlist, false) {

			@Override
			public void convert(AAViewHolder holder, Category item) {
				holder.setText(R.id.item2_title, item.Name);
			}
		};
		xxyd_list.setAdapter(xxydadapter);
		xxyd_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped category is serialised to JSON under the key "item";
				// Xxyd_ejlbActivity parses it back in its onCreate to get the category name and
				// ID.
				Map<String, String> msp = new HashMap<String, String>();
				// position-1 turns the list position into the adapter index, so position 1 is the
				// first category.
				msp.put("item", GsonUtil.GsonString(xxydadapter.getItem(position-1)));
				setIntPut(Xxyd_ejlbActivity.class, msp);
			}
		});

	}

	private void initData(boolean isShowDialog) {
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_6001 message_6001 = new Message_6001();
		message_6001.UserName = message_1002.UserName;
		message_6001.EnterpriseCode = message_1002.EnterpriseCode;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_6001,
				isShowDialog, new httpDataPost() {

					@Override
					public void onSuccess(String data) {

						// Ends the refresh indicator before the reply is parsed.
						xxyd_list.complete();
						Message_6002 message_6002 = GsonUtil.GsonToBean(data,
								Message_6002.class);
						inc_wnr.setVisibility(View.GONE);
						xxyd_list.setVisibility(View.VISIBLE);
						// An empty result swaps the list for the empty-state view, which the user
						// can tap to retry. The adapter is still reset afterwards, so stale rows
						// are cleared.
						if (message_6002.Category.size() == 0) {
							inc_wnr.setVisibility(View.VISIBLE);
							xxyd_list.setVisibility(View.GONE);
						}
						xxydadapter.resetData(message_6002.Category);
					}

					@Override
					public void onFailure() {
						// On failure only the refresh indicator stops, and the rows already shown
						// stay.
						xxyd_list.complete();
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

}
