/*
 * Shows one learning category's articles as a paged, searchable list and marks an article as
 * learned after its detail screen returns. onCreate parses the category passed as JSON under
 * "item". initData then posts the category ID, the search box text and the page counter pase
 * together with the stored login. Page 1 replaces the rows and later pages append; refresh, the
 * search button and a tap on the empty view all restart from page 1. A row tap stores its index in
 * pos and opens the detail screen with request code 523, and onActivityResult uses pos to set that
 * row's hasLearning to 1.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6002.Category;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_6004.LearningCenter;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq.httpDataPost;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hankkin.library.RefreshSwipeMenuListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习园地二级列表
 * 
 */
public class Xxyd_ejlbActivity extends BaseActivity implements
		OnRefreshListener {
	private RelativeLayout maintitle;// 标题
	private TextView title;
	private RefreshSwipeMenuListView xxyd_list;
	private AAComAdapter<LearningCenter> xxydadapter;
	private List<LearningCenter> xxydlist = new ArrayList<Message_6004.LearningCenter>();
	private EditText xxyd_edi_ss;
	private Button xxyd_btn_ok;
	private View inc_wnr;
	private Category category;
	private String appVersion;
	/**
	 * Index of the last tapped row, kept so onActivityResult can update that article when the
	 * detail screen returns.
	 */
	int pos = 0;
	/**
	 * Page to request next; starts at 1 and is stepped back after an empty or failed later page.
	 */
	private int pase = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxyd_ejlbactivity);
		maintitle = this.getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(
					R.color.qyb_zsd));
		}
		// category supplies the screen title and the ID sent with every request, so this must run
		// before initView and initData.
		category = GsonUtil.GsonToBean(getInt("item"), Category.class);// 获取传过来的分类

		title = this.getTe(R.id.title_text);
		title.setText(category.Name);
		initView();
		initData(true);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		xxyd_edi_ss = this.getEt(R.id.xxyd_edi_ss);
		xxyd_btn_ok = this.getBtn(R.id.xxyd_btn_ok);
		if (appVersion.equals("政务版")) {
			xxyd_btn_ok.setTextColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			xxyd_btn_ok.setTextColor(getResources().getColor(R.color.qyb_zsd));
		}
		inc_wnr = findViewById(R.id.inc_wnr);
		xxyd_btn_ok.setOnClickListener(onclick);
		inc_wnr.setOnClickListener(onclick);
		xxyd_list = this.getRefre(R.id.xxyd_list);
		xxyd_list.setOnRefreshListener(this);
		xxyd_list.setListViewMode(3);
		xxydadapter = new AAComAdapter<Message_6004.LearningCenter>(myActivity,
				R.layout.xxyd_ejlbitem, xxydlist, false) {

			@Override
			public void convert(AAViewHolder holder,
					Message_6004.LearningCenter item) {
				holder.setText(R.id.item2_title, item.Title);
				holder.setText(R.id.item2_name, item.CategoryName);
				holder.setText(R.id.item2_shijian, item.AddTime);
				// hasLearning 0 gets the qyb_tbds background and any other value gets white, so a
				// row changes colour once it is learned.
				if(item.hasLearning==0){
					holder.getConvertView().setBackgroundColor(Xxyd_ejlbActivity.this.getResources().getColor(R.color.qyb_tbds));
				}else{
					holder.getConvertView().setBackgroundColor(Xxyd_ejlbActivity.this.getResources().getColor(R.color.white));
				}
			}
		};
		xxyd_list.setAdapter(xxydadapter);
		xxyd_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// pos subtracts the list's header view count, so with one header, position 1
				// becomes row 0.
				pos=position-xxyd_list.getHeaderViewsCount();
				Map<String, String> msp = new HashMap<String, String>();
				msp.put("item",
						GsonUtil.GsonString(xxydadapter.getItem(position - 1)));
				msp.put("title", category.Name);
				// 523 is the request code that onActivityResult checks before marking the row
				// learned.
				setIntPutfou(Xxyd_ejlbxqActivity.class, msp,523);
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with code 523 updates a row; a cancelled detail screen leaves the row
		// unchanged.
		if(resultCode==RESULT_OK){
			if (requestCode==523){
				// Copies the adapter's rows into a new list, sets hasLearning on row pos, resets
				// the adapter with that list, then scrolls back to the row.
				List<LearningCenter> list=new ArrayList<Message_6004.LearningCenter>();
				list.addAll(xxydadapter.getList());
				list.get(pos).hasLearning=1;
				xxydadapter.resetData(list);
				xxyd_list.setSelection(pos);
			}
		}
	}
	private void initData(boolean isShowDialog) {
		Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
		Message_6003 message_6003 = new Message_6003();
		message_6003.UserName = message_1002.UserName;
		message_6003.EnterpriseCode = message_1002.EnterpriseCode;
		message_6003.Category = category.ID;
		// The current search box text goes out as the keyword, so refresh and load-more keep the
		// active search.
		message_6003.KeyWord = getEtText(xxyd_edi_ss);
		message_6003.Page = pase;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message_6003,
				isShowDialog, new httpDataPost() {

					@Override
					public void onSuccess(String data) {

						xxyd_list.complete();
						Message_6004 message_6004 = GsonUtil.GsonToBean(data,
								Message_6004.class);
						inc_wnr.setVisibility(View.GONE);
						xxyd_list.setVisibility(View.VISIBLE);
						// Page 1 replaces the rows and shows the empty view when none come back;
						// later pages append.
						if (pase == 1) {
							xxydadapter.resetData(message_6004.LearningCenter);
							if (message_6004.LearningCenter.size() == 0) {
								inc_wnr.setVisibility(View.VISIBLE);
								xxyd_list.setVisibility(View.GONE);
							}
						} else {
							xxydadapter.addData(message_6004.LearningCenter);
							if (message_6004.LearningCenter.size() == 0) {
								// Example: if page 4 comes back empty, pase drops back to 3 and
								// ShowDialog.showWgdnr is called with the empty list.
								if (pase > 1) {
									pase--;
								}
								ShowDialog.showWgdnr(Xxyd_ejlbActivity.this,
										message_6004.LearningCenter);
							}
						}
					}

					@Override
					public void onFailure() {
						// A failed later page is undone too, so the next load-more retries it.
						if (pase > 1) {
							pase--;
						}
						xxyd_list.complete();
					}
				});
	}

	/** 搜索按钮 */
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The search button and the empty-state view both start again from page 1 with a
			// dialog.
			if (v == xxyd_btn_ok) {
				pase = 1;
				initData(true);
			}
			if (v == inc_wnr) {
				pase = 1;
				initData(true);
			}

		}
	};

	@Override
	public void onRefresh() {
		pase = 1;
		initData(false);

	}

	@Override
	public void onLoadMore() {
		pase++;
		initData(false);
	}
}
