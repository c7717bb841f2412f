/*
 * Shows the user's document reminders in a pull-to-refresh list, fetched page by page with
 * Message_3001. A date header appears whenever a row's day differs from the row before it. The
 * field pase holds the current page: refresh resets it to 1 and replaces the data, while load-more
 * increments it and appends. An empty or failed later page rolls it back. Opening a reminder or
 * the new-document screen uses request code 3001, and an OK result reloads page 1.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3002;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公文提醒
 */
public class GwtxActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {

	private RefreshSwipeMenuListView gwtx_list;
	private TextView title, title_you;
	private AAComAdapter<Message_3002.DocumentRemind> gwtxadapter;
	private List<Message_3002.DocumentRemind> list = new ArrayList<Message_3002.DocumentRemind>();
	/**
	 * The current 1-based page number, sent as Message_3001.Page.
	 */
	private int pase = 1;
	private View inc_wnr;
	private Message_1002 message_1002;
	private LayoutInflater layoutInflater;
	private RelativeLayout maintitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gwtx_activity);
		title = getTe(R.id.title_text);
		title_you = getTe(R.id.title_you);
		maintitle = getRela(R.id.main_title);
		title_you.setText("新建公文");
		title_you.setVisibility(View.GONE);
		title_you.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setIntFos(Gwtx_xjgwActivity.class, 3001);
			}
		});
		message_1002 = CommonMethod_Share.getLogin(this);
		// The "新建公文" button stays hidden unless one of the user's modules is named "公文发布".
		for (int i = 0; i < message_1002.Modules.size(); i++) {
			if (message_1002.Modules.get(i).Name.equals("公文发布")) {
				title_you.setVisibility(View.VISIBLE);
				break;
			}
		}
		title.setText("电子公文");
		initView();
		initData(true);
	}

	private void initView() {
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gwtx_list = getRefre(R.id.gwtx_list);
		gwtx_list.setOnRefreshListener(this);
		gwtx_list.setListViewMode(3);
		// inc_wnr is the empty-state view. Tapping it reloads from page 1.
		inc_wnr = findViewById(R.id.inc_wnr);
		inc_wnr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pase = 1;
				initData(true);
			}
		});
		gwtxadapter = new AAComAdapter<Message_3002.DocumentRemind>(this,
				R.layout.gwtx_item, list, false) {

			@Override
			public void convert(AAViewHolder holder,
								final Message_3002.DocumentRemind item) {
				int pos = holder.getPosition();
				// AddTime is split on a space: part 0 is treated as the date and part 1 as the
				// time, so every AddTime needs both parts.
				String i_data = item.AddTime.split(" ")[0];
				// s_data starts as a single space, which never equals a real date. The first row
				// (pos 0) therefore always shows a date header.
				String s_data = " ";
				if (pos - 1 >= 0) {
					s_data = gwtxadapter.getItem(pos - 1).AddTime.split(" ")[0];
				}
				// 日期与上一条不同时显示日期分隔
				if (!s_data.equals(i_data)) {
					LinearLayout line = holder.getLine(R.id.gwtx_item_sjz);
					BadgeView badgeView = new BadgeView(gwtxadapter
							.getcontext(), line);
					badgeView.setBadgeBackgroundColor(getResources().getColor(
							R.color.chengse));
					badgeView.setBadgePosition(5);
					badgeView.setWidth(40);
					badgeView.setHeight(40);
					badgeView.show();
					holder.setText(R.id.getx_item_riqi, item.AddTime.split(" ")[0]);
					holder.getLine(R.id.gwtx_item_linzuo).setVisibility(View.VISIBLE);
				}else{
					holder.getLine(R.id.gwtx_item_linzuo).setVisibility(View.GONE);
				}
				holder.setText(R.id.text_shijian, item.AddTime.split(" ")[1]);
				holder.setText(R.id.text_neirong, item.Title);
				ImageView itemimg = holder.getImage(R.id.item_img_zuo);
				if (item.IsReceive) {
					itemimg.setVisibility(View.GONE);
				} else {
					itemimg.setVisibility(View.VISIBLE);
				}
			}
		};
		gwtx_list.setAdapter(gwtxadapter);
		gwtx_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Map<String, String> map = new HashMap<String, String>();
				// position - 1 maps the list's click position to the adapter index: a click at
				// position 1 reads adapter item 0. This means list position 0 is never a data row.
				map.put("id", String.valueOf(gwtxadapter.getItem(position - 1).DocumentRemind_ID));
				if (!gwtxadapter.getItem(position - 1).IsReceive) {
					// The "qssx" extra is added only for reminders not yet received (IsReceive
					// false).
					map.put("qssx", CommonClass.getQSSX(myActivity));
				}
				setIntPutfou(Gwtx_xqActivity.class, map, 3001);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 3001) {
				// RESULT_OK is passed up before reloading, so this screen's caller also sees that
				// something changed.
				setResult(RESULT_OK);
				pase = 1;
				initData(true);
			}
		}
	}

	private void initData(boolean myisrefresh) {
		Message_3001 message_3001 = new Message_3001();
		message_3001.UserName = message_1002.UserName;
		message_3001.EnterpriseCode = message_1002.EnterpriseCode;
		message_3001.KeyWord = "";
		message_3001.Page = pase;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_3001,
				myisrefresh, new MyHttpReq.httpDataPost() {
					@Override
					public void onSuccess(String httpString) {
						// The refresh or load-more indicator is stopped before the response is
						// parsed.
						gwtx_list.complete();
						Message_3002 message_3002 = GsonUtil.GsonToBean(
								httpString, Message_3002.class);
						inc_wnr.setVisibility(View.GONE);
						gwtx_list.setVisibility(View.VISIBLE);
						// Page 1 replaces the whole adapter data. If it comes back empty, the
						// empty-state view replaces the list.
						if (pase == 1) {
							gwtxadapter.resetData(message_3002.DocumentRemind);
							if (message_3002.DocumentRemind.size() == 0) {
								inc_wnr.setVisibility(View.VISIBLE);
								gwtx_list.setVisibility(View.GONE);
							}
						} else {
							gwtxadapter.addData(message_3002.DocumentRemind);
							// An empty later page undoes the increment from onLoadMore. For
							// example, if page 3 is empty, pase returns to 2, and the next
							// load-more asks for page 3 again.
							if (message_3002.DocumentRemind.size() == 0) {
								if (pase > 1) {
									pase--;
								}
								ShowDialog.showWgdnr(GwtxActivity.this,
										message_3002.DocumentRemind);
							}
						}
					}

					@Override
					public void onFailure() {
						// A failed request rolls back the page the same way, so a failed load-more
						// does not skip a page.
						if (pase > 1) {
							pase--;
						}
						gwtx_list.complete();
					}
				});
	}

	@Override
	public void onRefresh() {
		pase = 1;
		// Pull-to-refresh and load-more pass false as getHttpPost's flag. The first load and loads
		// after a child result pass true.
		initData(false);
	}

	@Override
	public void onLoadMore() {
		pase++;
		initData(false);
	}
}
