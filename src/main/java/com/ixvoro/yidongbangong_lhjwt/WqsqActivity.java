/*
 * Shows a paged server list in three tabs (待处理, 已处理, 我的), with type and pase together forming each
 * request. Tab clicks, tapping the empty view, pull-to-refresh and results from the new-item or
 * detail screens reset to page 1 and reload. Load-more moves to the next page. Response callbacks
 * drop answers whose tab or page no longer match, and they roll pase back when a load-more page
 * fails or comes back empty. A bar one third of the screen wide slides under the selected tab.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2501;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2502;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WqsqActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener
{
	private TextView xtsp_tv1, xtsp_tv2, xtsp_tv3;
	private ImageView xtsp_img;
	private RefreshSwipeMenuListView xtsp_list;
	private RelativeLayout maintitle;
	private View inc_wnr;
	private TextView title, title_you;
	private String appVersion;
	/**
	 * Order matches the tab index 0 to 2 used by switchFragment.
	 */
	private List<TextView> textlist = new ArrayList<TextView>();
	/**
	 * Sent as Message_2501.Type and passed to the detail screen as "type".
	 */
	private String type = "待处理";
	/**
	 * One-based page number: page 1 replaces the adapter contents, higher pages append.
	 */
	private int pase = 1;
	private AAComAdapter<Message_2502.CQSQ> xtspadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wqsq_activity);
		title = getTe(R.id.title_text);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		if (appVersion.equals("政务版"))
		{
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}
		else
		{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}

		title.setText(this.getResources().getString(R.string.mkname_wqsq));
		title_you = getTe(R.id.title_you);
		title_you.setText("新建事项");
		title_you.setOnClickListener(onclick);

		initView();
		initImgdivider();
		// initView must run first because it assigns xtsp_img. initImgdivider must run before any
		// switchFragment call, since imgwith sets the animation offsets.
		initData(true);
	}

	View.OnClickListener onclick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (v == title_you)
			{
				setIntFos(Wqsq_xjActivity.class, 2305);
			}
			if (v == xtsp_tv1)
			{
				switchFragment(0);
				type = "待处理";
				pase = 1;
				initData(true);
			}
			if (v == xtsp_tv2)
			{
				switchFragment(1);
				type = "已处理";
				pase = 1;
				initData(true);
			}

			if (v == xtsp_tv3)
			{
				switchFragment(2);
				type = "我的";
				pase = 1;
				initData(true);
			}

			// The empty view doubles as a retry button that reloads page 1.
			if (v == inc_wnr)
			{
				pase = 1;
				initData(true);
			}
		}
	};

	private void initView()
	{
		xtsp_tv1 = getTe(R.id.xtsp_tv1);
		xtsp_tv2 = getTe(R.id.xtsp_tv2);
		xtsp_tv3 = getTe(R.id.xtsp_tv3);
		xtsp_img = getImgview(R.id.xtsp_img);
		xtsp_list = getRefre(R.id.xtsp_list);
		inc_wnr = this.findViewById(R.id.inc_wnr);

		if (appVersion.equals("政务版"))
		{
			xtsp_tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
			xtsp_img.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}
		else
		{
			xtsp_tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
			xtsp_img.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}

		xtsp_list.setOnRefreshListener(this);
		xtsp_list.setListViewMode(3);
		xtsp_list.setEmptyView(inc_wnr);

		textlist.add(xtsp_tv1);
		textlist.add(xtsp_tv2);
		textlist.add(xtsp_tv3);

		xtsp_tv1.setOnClickListener(onclick);
		xtsp_tv2.setOnClickListener(onclick);
		xtsp_tv3.setOnClickListener(onclick);
		inc_wnr.setOnClickListener(onclick);
		xtspadapter = new AAComAdapter<Message_2502.CQSQ>(myActivity, R.layout.wqsq_item, new ArrayList<Message_2502.CQSQ>(), false)
		{

			@Override
			public void convert(AAViewHolder holder, Message_2502.CQSQ item)
			{
				holder.setText(R.id.item2_title, item.Title);
				holder.setText(R.id.item2_sta, "状态：" + item.State);
				holder.setText(R.id.item2_name, "发起：" + item.RealName);
				holder.setText(R.id.item2_shijian, item.AddTime);
			}
		};
		xtsp_list.setAdapter(xtspadapter);
		xtsp_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Map<String, String> map = new HashMap<String, String>();
				// The clicked position is one ahead of the adapter index, so position 1 opens
				// adapter item 0.
				map.put("id", String.valueOf(xtspadapter.getItem(position - 1).IdentificationNumber));
				map.put("type", type);
				setIntPutfou(Wqsq_xqActivity.class, map, 2303);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads page 1 and also passes RESULT_OK up to this activity's caller. A
		// new item (2305) jumps to the 我的 tab, and a return from detail (2303) jumps to 待处理.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 2305)
			{
				switchFragment(2);
				type = "我的";
			}
			if (requestCode == 2303)
			{
				switchFragment(0);
				type = "待处理";
			}
			pase = 1;
			initData(true);
			this.setResult(RESULT_OK);
		}

	}

	/**
	 * 获取数据
	 *
	 * @param isdialog 是否显示加载对话框
	 */
	private void initData(boolean isdialog)
	{
		Message_1002 read = CommonMethod_Share.getLogin(this);
		Message_2501 message = new Message_2501();
		message.UserName = read.UserName;
		message.Type = type;
		message.Page = pase;
		// Snapshot of the request parameters, compared in onSuccess against the fields as they are
		// when the response arrives.
		final String reqType = type;
		final int reqPase = pase;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", message, isdialog, new MyHttpReq.httpDataPost()
		{

			@Override
			public void onSuccess(String data)
			{
				// Called before the stale check so the refresh or load-more indicator stops even
				// when the response is discarded.
				xtsp_list.complete();
				// Say page 2 of 待处理 is loading and the user switches to 已处理. The late reply still
				// has reqType 待处理, which differs from type, so it is ignored.
				if (!reqType.equals(type) || reqPase != pase) {
					return;
				}
				Message_2502 message_2502 = GsonUtil.GsonToBean(data, Message_2502.class);
				if (pase == 1)
				{
					xtspadapter.resetData(message_2502.List);
				}
				else
				{
					xtspadapter.addData(message_2502.List);
					// An empty extra page undoes the increment: if page 3 returns nothing, pase
					// drops to 2, and the next load-more asks for page 3 again.
					if (message_2502.List.size() == 0)
					{
						if (pase > 1)
						{
							pase--;
						}

						ShowDialog.showWgdnr(WqsqActivity.this, message_2502.List);
					}
				}

			}

			@Override
			public void onFailure()
			{
				// Rolls back the onLoadMore increment so a retry asks for the same page; page 1 is
				// never decremented.
				if (pase > 1)
				{
					pase--;
				}
				xtsp_list.complete();
			}
		});
	}

	@Override
	public void onRefresh()
	{
		pase = 1;
		initData(false);
	}

	@Override
	public void onLoadMore()
	{
		// Incremented before the request; the callbacks undo it on failure or on an empty page.
		pase++;
		initData(false);
	}

	/**
	 * 切换选项卡
	 *
	 * @param id 选项卡序号
	 */
	private void switchFragment(int id)
	{
		for (int i = 0; i < textlist.size(); i++)
		{
			if (i == id)
			{
				if (appVersion.equals("政务版"))
				{
					textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
				}
				else
				{
					textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
				}
			}
			else
			{
				textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
			}

		}

		// 动画
		Animation animation = new TranslateAnimation(curimgIndex * imgwith, id * imgwith, 0, 0);
		// The translation starts from the old index, so the index is updated only after the
		// animation is built. With imgwith 360, going from tab 0 to tab 2 moves x from 0 to 720.
		curimgIndex = id;
		// Without fillAfter the bar would jump back to its layout position once the animation
		// ends.
		animation.setFillAfter(true);
		animation.setDuration(300);// 图片移动的时间
		xtsp_img.startAnimation(animation);

	}

	/**
	 * Stays zero until initImgdivider runs, and while it is zero switchFragment's animation does
	 * not move the bar.
	 */
	private int imgwith = 0;
	/**
	 * Tab index under which the bar currently rests.
	 */
	private int curimgIndex = 0;

	/**
	 * 将屏幕宽度分为三份，作为指示条宽度
	 */
	private void initImgdivider()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmn = getWindowManager();
		wmn.getDefaultDisplay().getMetrics(dm);
		int screenwith = dm.widthPixels;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xtsp_img.getLayoutParams();
		// Integer division: a width of 1080 or 1081 both give 360, and the leftover pixel is
		// dropped.
		layoutParams.width = screenwith / 3;
		imgwith = screenwith / 3;
		xtsp_img.setLayoutParams(layoutParams);

		// 底线动画处理
		Matrix mat = new Matrix();
		// A zero translation leaves this an identity matrix, so the bar image starts unshifted.
		mat.postTranslate(0, 0);
		xtsp_img.setImageMatrix(mat);
	}
}
