/*
 * Lets the user choose who may see a post and hands that choice back to the activity that started
 * this one. Checking a radio option sets the visibility label in skyk. The partial-visibility
 * option also opens a person picker under request 7002. The picker's JSON result is kept in xzry,
 * and its display names are shown comma-joined in the edit text. The title's confirm button
 * returns skyk and xzry with RESULT_OK and closes the screen.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WhoCanLookActivity extends BaseActivity
{
	private RelativeLayout maintitle;
	private RadioButton cb_public, cb_private, cb_bufen, cb_nolook;
	private TextView title, titlr_right;
	private String appVertion;
	/**
	 * Visibility label returned as the "skyk" extra; it stays null until an option that assigns it
	 * is checked.
	 */
	private String skyk;
	private EditText et_bufenry;

	private RadioGroup rg_whocanlook;
	/**
	 * Keys of the most recent picker result, cleared before each new result is parsed.
	 */
	private List<String> usernames = new ArrayList<String>();
	/**
	 * Raw JSON map from the picker, sent back into the picker as "yxry" so the earlier selection
	 * carries over, and returned as "xzry".
	 */
	String xzry = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_who_can_look);
		title = (TextView) findViewById(R.id.title_text);
		titlr_right = (TextView) findViewById(R.id.title_you);
		title.setText("谁可以看");
		titlr_right.setText("确定");
		titlr_right.setOnClickListener(onclick);
		maintitle = (RelativeLayout) findViewById(R.id.main_title);
		appVertion = CommonClass.getappVersion(this);
		// With an empty version string, the title bar keeps its layout background.
		if (!TextUtils.isEmpty(appVertion))
		{
			if (appVertion.equals("政务版"))
			{
				maintitle.setBackgroundColor(this.getResources().getColor(R.color.zwb_zsd));
			}
			else
			{
				maintitle.setBackgroundColor(this.getResources().getColor(R.color.qyb_zsd));
			}
		}
		initView();
		initData();

	}

	private void initView()
	{
		rg_whocanlook = (RadioGroup) findViewById(R.id.rg_whocanlook);
		cb_public = (RadioButton) findViewById(R.id.rb_gk);
		cb_private = (RadioButton) findViewById(R.id.rb_sm);
		cb_bufen = (RadioButton) findViewById(R.id.rb_bfkj);
		cb_nolook = (RadioButton) findViewById(R.id.rb_bgsk);
		et_bufenry = getEt(R.id.et_whocanlook_bufenry);
	}

	private void initData()
	{
		rg_whocanlook.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId)
			{
				if (checkId == cb_public.getId())
				{
					et_bufenry.setVisibility(View.GONE);

					skyk = "公开";
				}
				if (checkId == cb_private.getId())
				{
					et_bufenry.setVisibility(View.GONE);

					skyk = "私密";

				}
				// The edit text is not made visible here; onActivityResult shows it once the
				// picker returns names.
				if (checkId == cb_bufen.getId())
				{

					skyk = "部分可见";

					Map<String, String> map = new HashMap<String, String>();
					map.put("yxry", xzry);
					setIntPutfou(Ryxz_TxlActivity.class, map, 7002);
				}
				if (checkId == cb_nolook.getId())
				{
					et_bufenry.setVisibility(View.GONE);
					et_bufenry.setText("");
				}

			}
		});
	}

	View.OnClickListener onclick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (v == titlr_right)
			{
				Intent intent = new Intent(WhoCanLookActivity.this, SendFriendCircleActivity.class);

				intent.putExtra("skyk", skyk);
				intent.putExtra("xzry", xzry);

				// setResult delivers the intent to whichever activity started this one for a
				// result; the class named in the intent plays no part in that delivery.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 7002)
		{
			usernames.clear();
			// xzry is overwritten before parsing, so the confirm button sends the newest
			// selection.
			xzry = data.getStringExtra("ryxz");

			Map<String, String> rylist = new LinkedHashMap<String, String>();
			rylist = GsonUtil.GsonToMaps(xzry);
			String names = "";
			for (Map.Entry<String, String> entry : rylist.entrySet())
			{
				usernames.add(entry.getKey());
				// Each value gets a trailing comma, so entries A and B build "A,B," and the else
				// branch trims it to "A,B".
				names = names + entry.getValue() + ",";
			}
			et_bufenry.setVisibility(View.VISIBLE);
			// An empty map leaves names empty and it is set as is, because subSequence(0, -1)
			// would throw.
			if (TextUtils.isEmpty(names))
			{
				et_bufenry.setText(names);
			}
			else
			{
				et_bufenry.setText(names.subSequence(0, names.length() - 1));
			}
		}
	}

}
