/*
 * Loads the list of law and regulation categories for the logged-in user and shows each category
 * name in a pull-to-refresh list. initData posts a Message_6101 and fills the adapter from the
 * Category list of the Message_6102 reply. When that list is empty, the inc_wnr view replaces the
 * list, and tapping it reloads. Tapping a category opens Flfg_ejlbActivity with the category
 * serialized to JSON under "item".
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6101;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6102;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 法律法规 Activity
 *
 */
public class FlfgActivity extends BaseActivity implements
		RefreshSwipeMenuListView.OnRefreshListener {
	private RelativeLayout maintitle;
	private TextView title;
	private EditText xxyd_edi_ss;
	private Button xxyd_btn_ok;
	private RefreshSwipeMenuListView xxyd_list;
	private List<Message_6102.Category> xxydlist = new ArrayList<Message_6102.Category>();
	private AAComAdapter<Message_6102.Category> xxydadapter;
	/**
	 * Placeholder shown instead of the list when no categories come back; it doubles as a reload
	 * button.
	 */
	private View inc_wnr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flfg_activity);
		maintitle = getRela(R.id.main_title);
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText("法律法规");
		initView();
		initData(true);
	}

	private void initView() {
		xxyd_edi_ss = getEt(R.id.xxyd_edi_ss);
		xxyd_btn_ok = getBtn(R.id.xxyd_btn_ok);
		inc_wnr = findViewById(R.id.inc_wnr);
		xxyd_btn_ok.setOnClickListener(onclick);
		inc_wnr.setOnClickListener(onclick);
		xxyd_list = getRefre(R.id.xxyd_list);
		xxyd_list.setOnRefreshListener(this);
		xxyd_list.setListViewMode(1);
		xxydadapter = new AAComAdapter<Message_6102.Category>(myActivity,
				R.layout.xxyd_item, xxydlist, false) {

			@Override
			public void convert(AAViewHolder holder, Message_6102.Category item) {
				holder.setText(R.id.item2_title, item.Name);
			}

		};
		xxyd_list.setAdapter(xxydadapter);
		xxyd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = new HashMap<>();
				// The list position is one ahead of the adapter index, so position 1 maps to
				// adapter item 0.
				map.put("item", GsonUtil.GsonString(xxydadapter.getItem(position - 1)));
				setIntPut(Flfg_ejlbActivity.class, map);
			}
		});

	}

	/**
	 * The flag b is passed straight to getHttpPost. The initial load and the placeholder reload
	 * pass true, while pull-to-refresh passes false.
	 */
	private void initData(boolean b) {
		Message_1002 login = CommonMethod_Share.getLogin(this);
		Message_6101 message_6101 = new Message_6101();
		message_6101.UserName = login.UserName;
		message_6101.EnterpriseCode = login.EnterpriseCode;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_6101, b,
				new MyHttpReq.httpDataPost() {
					@Override
					public void onSuccess(String obj) {
						// complete() runs on both success and failure, so the list's pending
						// refresh always ends.
						xxyd_list.complete();
						Message_6102 message_6102 = GsonUtil.GsonToBean(obj,
								Message_6102.class);
						// The list is shown by default and only swapped for the placeholder when
						// the category list is empty.
						inc_wnr.setVisibility(View.GONE);
						xxyd_list.setVisibility(View.VISIBLE);
						if(message_6102.Category.size() == 0){
							inc_wnr.setVisibility(View.VISIBLE);
							xxyd_list.setVisibility(View.GONE);
						}
						
						xxydadapter.resetData(message_6102.Category);
					}

					@Override
					public void onFailure() {
						xxyd_list.complete();

					}
				});

	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == xxyd_btn_ok) {// 搜索
			}
			if (v == inc_wnr) {// 重新加载
				initData(true);
			}

		}
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the whole category list through the same request as the first
		// load.
		initData(false);
	}

	@Override
	public void onLoadMore() {
		
	}

}
