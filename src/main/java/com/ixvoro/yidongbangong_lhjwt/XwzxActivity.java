/*
 * Shows a news screen with a row of tag tabs, an optional slideshow header and a paged news list
 * for the selected tag. Start-up runs a fixed chain of posts. The tag request builds the tabs and
 * makes the first one current. The slideshow request then replaces the header and in turn calls
 * the list request for the page held in pase. Tab taps, the empty-state view and pull-to-refresh
 * restart that chain from page 1, while load-more skips the slideshow and only fetches the next
 * page, and every request reads the shared tagid and pase fields.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5001;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5002.Tags;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5006;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_5006.News;
import com.ixvoro.yidongbangong_lhjwt.demo.SlideShowViewtext;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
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
import java.util.Map.Entry;

/**
 * Implements the swipe list's refresh callbacks so pulling down and scrolling to the end drive the
 * paging further below.
 */
public class XwzxActivity extends BaseActivity implements OnRefreshListener {
	/** 主标题 */
	private RelativeLayout maintitle;
	/** 主标题_title */
	private TextView title;
	private RefreshSwipeMenuListView xwzx_list;
	private AAComAdapter<News> listadapter;
	/**
	 * List handed to the adapter when it is built; later changes go through the adapter's
	 * resetData and addData.
	 */
	private List<News> list = new ArrayList<News>();
	private LinearLayout lin_xx;
	/** 暂无内容 */
	private View inc_wnr;
	private LayoutInflater layoutInflater;
	/**
	 * Pairs each tag label with its underline view, so a tap can show the chosen tab's underline
	 * and hide all the others.
	 */
	private Map<TextView, View> viewlist = new HashMap<TextView, View>();
	/**
	 * Maps each tag label to its Tags entry, from which a tap reads the tag ID.
	 */
	private Map<TextView, Tags> viewmap = new HashMap<TextView, Tags>();
	/**
	 * ID of the selected tag, sent as tagID by both the slideshow and list requests; it is first
	 * set to the first tag's ID when the tabs are built.
	 */
	private long tagid;
	private String appVersion;
	/**
	 * Collects every tag returned by the tag request; it is only ever appended to here.
	 */
	List<Tags> taglist = new ArrayList<Tags>();
	/**
	 * True until the first tab is built, so only that tab starts highlighted and supplies the
	 * initial tagid.
	 */
	boolean isone = true;
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == inc_wnr) {
				pase = 1;
				initNewIMg(true);
			}
			// Walks every tab. The tapped one shows its underline and takes the 政务版 accent or the
			// other accent when a version text is set. All other tabs lose the underline and take
			// the plain color.
			for (final Entry<TextView, View> entry : viewlist.entrySet()) {
				if (v == entry.getKey()) {
					entry.getValue().setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(appVersion)) {
						if (appVersion.equals("政务版")) {
							entry.getKey().setTextColor(
									getResources().getColor(R.color.zwb_zsd));
							entry.getValue()
									.setBackgroundColor(
											getResources().getColor(
													R.color.zwb_zsd));
						} else {
							entry.getKey().setTextColor(
									getResources().getColor(R.color.qyb_zsd));
							entry.getValue()
									.setBackgroundColor(
											getResources().getColor(
													R.color.qyb_zsd));
						}
					}
					// Switching tag resets to page 1, so the list is replaced rather than appended
					// to.
					tagid = viewmap.get(entry.getKey()).ID;
					pase = 1;
					initNewIMg(true);
				} else {
					entry.getValue().setVisibility(View.GONE);
					entry.getKey().setTextColor(
							getResources().getColor(R.color.qyb_qzt));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xwzx_activity);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		if (!TextUtils.isEmpty(appVersion)) {
			if (appVersion.equals("政务版")) {
				maintitle.setBackgroundColor(getResources().getColor(
						R.color.zwb_zsd));
			} else {
				maintitle.setBackgroundColor(getResources().getColor(
						R.color.qyb_zsd));
			}
		}

		title = getTe(R.id.title_text);
		title.setText("新闻资讯");
		initView();
		initData(true);
	}

	private void initView() {
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lin_xx = getLine(R.id.lin_xx);
		inc_wnr = findViewById(R.id.inc_wnr);
		inc_wnr.setOnClickListener(onclick);
		xwzx_list = (RefreshSwipeMenuListView) findViewById(R.id.xwzx_list);
		xwzx_list.setOnRefreshListener(this);
		xwzx_list.setListViewMode(3);
		// Each row loads ListImg into the image view and hides that view when the URL is empty,
		// then fills in the title and summary.
		listadapter = new AAComAdapter<News>(this, R.layout.xwzx_item, list,
				false) {

			@Override
			public void convert(AAViewHolder mAAViewHolder, News t) {
				ImageView img_view = mAAViewHolder.getImage(R.id.item_img);
				ImageLoader.with(getcontext(), t.ListImg, img_view);
				if (TextUtils.isEmpty(t.ListImg)) {
					img_view.setVisibility(View.GONE);
				} else {
					img_view.setVisibility(View.VISIBLE);
				}
				mAAViewHolder.setText(R.id.item2_title, t.Title);
				mAAViewHolder.setText(R.id.item2_title2, t.Summary);
			}

		};
		xwzx_list.setAdapter(listadapter);
		xwzx_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header views first; with two headers attached, a tap at
				// position 2 maps to adapter item 0.
				position = position - xwzx_list.getHeaderViewsCount();
				Map<String, String> map = new HashMap<String, String>();
				// The detail screen reads this value back under the key id.
				map.put("id", String.valueOf(listadapter.getItem(position).ID));
				setIntPut(Xwzx_xqActivity.class, map);
			}
		});
	}

	private void initData(final boolean isPay) {

		Message_1002 bean = CommonMethod_Share.getLogin(this);
		Message_5001 dzyx = new Message_5001();
		dzyx.UserName = bean.UserName;
		dzyx.EnterpriseCode = bean.EnterpriseCode;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", dzyx, isPay,
				new httpDataPost() {

					@Override
					public void onSuccess(String Msg) {
						Message_5002 result = GsonUtil.GsonToBean(Msg,
								Message_5002.class);
						// Every tag gets a tab in arrival order, and the first slideshow load runs
						// only after all tabs exist, so tagid already holds the first tag's ID.
						taglist.addAll(result.Tags);
						for (int i = 0; i < result.Tags.size(); i++) {
							Tags tags = result.Tags.get(i);
							initTag(tags);
						}
						initNewIMg(true);
					}

					@Override
					public void onFailure() {

					}
				});
	}

	private void initTag(Tags tags) {
		View view = layoutInflater.inflate(R.layout.xwzx_tagitem, null);
		TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		View vie_xian = view.findViewById(R.id.vie_xian);
		if (isone) {
			vie_xian.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(appVersion)) {
				if (appVersion.equals("政务版")) {
					tv_tag.setTextColor(getResources().getColor(R.color.zwb_zsd));
					vie_xian.setBackgroundColor(getResources().getColor(
							R.color.zwb_zsd));
				} else {
					tv_tag.setTextColor(getResources().getColor(R.color.qyb_zsd));
					vie_xian.setBackgroundColor(getResources().getColor(
							R.color.qyb_zsd));
				}
			}
			tagid = tags.ID;
		}
		// Cleared after every tab, so later tabs start unhighlighted, with their underline left as
		// inflated.
		isone = false;
		tv_tag.setOnClickListener(onclick);
		tv_tag.setText(tags.Name);
		viewlist.put(tv_tag, vie_xian);
		viewmap.put(tv_tag, tags);
		lin_xx.addView(view);

	}

	/**
	 * Slideshow header currently attached to the list, kept so the next slideshow load can remove
	 * it.
	 */
	private View headerView;

	// 获取轮播新闻
	private void initNewIMg(final boolean isPay) {
		Message_1002 bean = CommonMethod_Share.getLogin(this);
		Message_5003 dzyx = new Message_5003();
		dzyx.UserName = bean.UserName;
		dzyx.tagID = tagid;
		dzyx.EnterpriseCode = bean.EnterpriseCode;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", dzyx, isPay,
				new httpDataPost() {

					@Override
					public void onSuccess(String Msg) {
						// Ends the refresh or load indicator whether or not any data follows.
						xwzx_list.complete();
						// A count above one means an earlier slideshow header is attached. It is
						// removed first so reloads never stack headers, and it stays removed when
						// the new result has no news.
						if (xwzx_list.getHeaderViewsCount() > 1) {
							xwzx_list.removeHeaderView(headerView);
						}
						Message_5004 result = GsonUtil.GsonToBean(Msg,
								Message_5004.class);
						if (result.News.size() > 0) {
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							headerView = inflater.inflate(
									R.layout.slideshowview, xwzx_list, false);
							((SlideShowViewtext) headerView
									.findViewById(R.id.slideshowView)).initUI(
									myActivity, result.News);
							xwzx_list.addHeaderView(headerView);
						}
						// The list request is chained here, so it runs only after the header is
						// settled and with the same tagid.
						initNewslist(isPay);
					}

					@Override
					public void onFailure() {
						xwzx_list.complete();
					}
				});
	}

	// 获取新闻列表
	private void initNewslist(final boolean isPay) {
		Message_1002 bean = CommonMethod_Share.getLogin(this);
		Message_5005 dzyx = new Message_5005();
		dzyx.UserName = bean.UserName;
		dzyx.EnterpriseCode = bean.EnterpriseCode;
		// pase is 1 for a fresh load and grows by one with each load-more.
		dzyx.Page = pase;
		dzyx.tagID = tagid;

		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", dzyx, isPay,
				new httpDataPost() {

					@Override
					public void onSuccess(String Msg) {
						xwzx_list.complete();
						Message_5006 result = GsonUtil.GsonToBean(Msg,
								Message_5006.class);
						inc_wnr.setVisibility(View.GONE);
						xwzx_list.setVisibility(View.VISIBLE);
						// Page 1 replaces the rows and shows the empty-state view when no news
						// comes back; later pages append instead.
						if (pase == 1) {
							listadapter.resetData(result.News);
							if (result.News.size() == 0) {
								inc_wnr.setVisibility(View.VISIBLE);
								xwzx_list.setVisibility(View.GONE);
							}
						} else {
							listadapter.addData(result.News);
							// An empty later page undoes the increment made in onLoadMore. For
							// example, when page 2 comes back empty, pase returns to 1, so the
							// next load-more asks for page 2 again.
							if (result.News.size() == 0) {
								if (pase > 1) {
									pase = pase - 1;
								}
								ShowDialog.showWgdnr(XwzxActivity.this, result.News);
							}
						}
					}

					@Override
					public void onFailure() {
						// A failed request rolls the page back the same way, while leaving page 1
						// as it is.
						if (pase > 1) {
							pase = pase - 1;
						}
						xwzx_list.complete();
					}
				});
	}

	/**
	 * Current 1-based page number, shared by the list request and the refresh callbacks.
	 */
	private int pase = 1;

	@Override
	public void onRefresh() {
		// Refresh reloads the slideshow and then page 1, passing false where start-up and tab taps
		// pass true.
		pase = 1;
		initNewIMg(false);
	}

	@Override
	public void onLoadMore() {
		// Load-more bumps the page before the request is sent; the list callbacks undo this when
		// the page is empty or the call fails.
		pase = pase + 1;
		initNewslist(false);
	}
}
