/*
 * Two-tab screen that swaps between two fragments when a tab is tapped or the screen is flung
 * sideways. An indicator image half the screen wide slides under the active tab. textlist and
 * fragments share indexes, Index holds the selected page for flings, and curimgIndex holds the
 * indicator's position as the animation start. dispatchTouchEvent feeds every touch to the gesture
 * detector created in onCreate.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import java.util.ArrayList;
import java.util.List;

public class WIFIcjActivity extends BaseActivity {
	private TextView title;
	private RelativeLayout maintitle;
	private String appVersion;
	//全局变量
	private TextView tv1,tv2;
	/**
	 * Position in this list is the page index passed to switchFragment.
	 */
	private List<TextView> textlist=new ArrayList<>();

	private FragmentTransaction transation;
	WIFIcjFrag_1 wifiFrag1 = new WIFIcjFrag_1();
	WIFIcjFrag_2 wifiFrag2 = new WIFIcjFrag_2();
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wificjactivity);
		title = getTe(R.id.title_text);
		title.setText("WIFI采集");
		maintitle = getRela(R.id.main_title);
		initView();
		initImgdivider();
		mGestureDetector = new GestureDetector(this, myGestureListener);
	}

	View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finds the tapped tab's index and stores it in Index, so a following fling continues
			// from the tapped page.
			for (int i = 0; i < textlist.size(); i++) {
				if(v==textlist.get(i)){
					Index = i;
					switchFragment(i);
					break;

				}
			}

		}
	};

	private void initView() {
		tv1 = getTe(R.id.tv1);
		tv2 = getTe(R.id.tv2);
		textlist.add(tv1);
		textlist.add(tv2);
		tv1.setOnClickListener(onclick);
		tv2.setOnClickListener(onclick);
		gzrz_img=getImgview(R.id.gzrz_img);

		appVersion = CommonClass.getappVersion(myActivity);
		if (appVersion.equals("政务版")) {
			tv1.setTextColor(ContextCompat.getColor(myActivity, R.color.zwb_zsd));
			maintitle.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.zwb_zsd));
			gzrz_img.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.zwb_zsd));
		} else {
			tv1.setTextColor(ContextCompat.getColor(myActivity, R.color.qyb_zsd));
			maintitle.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.qyb_zsd));
			gzrz_img.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.qyb_zsd));
		}

		// Order must match textlist: tv1 shows wifiFrag1 and tv2 shows wifiFrag2.
		fragments = new Fragment[]{ wifiFrag1, wifiFrag2 };
		switchFragment(0);

	}


	/** 转换Fragment */
	private void switchFragment(int pageIndex) {
		// The selected tab gets the version colour and every other tab gets qyb_szt.
		for (int i = 0; i <textlist.size() ; i++) {
			if (i==pageIndex) {
				if (appVersion.equals("政务版")) {
					textlist.get(i).setTextColor(ContextCompat.getColor(myActivity, R.color.zwb_zsd));
				} else {
					textlist.get(i).setTextColor(ContextCompat.getColor(myActivity, R.color.qyb_zsd));
				}

			}else{
				textlist.get(i).setTextColor(ContextCompat.getColor(myActivity, R.color.qyb_szt));
			}

		}


		//界面切换动画
		Animation animation = new TranslateAnimation(imgwith * curimgIndex,imgwith * pageIndex, 0, 0);
		// The animation runs from imgwith*old to imgwith*new. With a 1080 px screen, imgwith is
		// 540, so going from 0 to 1 slides from 0 to 540 px. curimgIndex is updated after the
		// animation is built, and setFillAfter keeps the image at the end position for the next
		// start.
		curimgIndex = pageIndex;
		animation.setFillAfter(true);
		// 设置动画时间，可根据实际情况进行修改
		animation.setDuration(300);
		gzrz_img.startAnimation(animation);
		transation = getSupportFragmentManager().beginTransaction();
		// replace keeps only one fragment in the container at a time.
		transation.replace(R.id.fragment_container, fragments[pageIndex]);
		transation.commit();
	}


	private ImageView gzrz_img;
	private int imgwith = 0;
	private int curimgIndex = 0;
	/** 初始化分割线 */
	private void initImgdivider() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division, so a 1081 px width gives 540 for both the indicator width and the
		// slide step.
		int screenW = dm.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gzrz_img.getLayoutParams();
		lp.width = screenW / 2;
		imgwith = screenW / 2;
		gzrz_img.setLayoutParams(lp);

		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		gzrz_img.setImageMatrix(matrix);// 设置动画初始位置
	}

	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 100;// X轴移动最小距离
	private static final int FLING_MIN_VELOCITY = 0;// X轴移动最小速度
	private int Index = 0;
	// 滑动的手势检测
	GestureDetector.OnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 检测手势滑动方向，做处理

			float x = e1.getX() - e2.getX();// 向左滑动
			float xs = e2.getX() - e1.getX();// 向右滑动
			float ys = e2.getY() - e1.getY();// 向下滑动
			float y = e1.getY() - e2.getY();// 向上滑动

			// A left fling needs more than 100 px of leftward travel, less than 100 px of downward
			// drift, and any non-zero horizontal speed. Index stops at 1, the last page.
			if ((x > FLING_MIN_DISTANCE) && (ys < FLING_MIN_DISTANCE) && (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
				// 向左滑动
				if (Index < 1) {
					Index = Index + 1;
					switchFragment(Index);
				}

			} else if ((xs > FLING_MIN_DISTANCE) && (y < FLING_MIN_DISTANCE) && (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
				// 向右滑动
				if (Index > 0) {
					Index = Index - 1;
					switchFragment(Index);

				}
			}

			// Returning false leaves the event unconsumed, though dispatchTouchEvent ignores the
			// result anyway.
			return false;
		}
	};


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 当屏幕按下时，处理手势
		mGestureDetector.onTouchEvent(ev);
		// The detector sees each event before normal dispatch, so swipes over child views are
		// caught while children still get their touches.
		return super.dispatchTouchEvent(ev);
	}

}
