/*
 * Shows a spinning loading indicator with a message and an optional title, and can be tied to a
 * pending HttpRequest so that cancelling the dialog cancels the request. setMsg and setMsgHttp
 * work before or after the dialog is created: before, onCreate applies the text; after, load runs
 * at once. load uses the title and message up by setting them to null, so setTitle must be called
 * again before each later setMsg if a title is wanted.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpRequest;

import com.ixvoro.yidongbangong_lhjwt.R;

public class LoadingDialog extends Dialog{
	TextView tv_show;
	TextView tv_title;
	ImageView iv_loading;
	LinearLayout lin_title;
	private String strtitle,initstr;
	Context activity;
	/**
	 * Key passed to HttpRequest.cancel when the dialog is cancelled or the back key is pressed.
	 */
	private String http_key;
	public LoadingDialog(Context activity) {
		super(activity);
		this.activity=activity;
	}
	public void setTitle(String strtitle) {
		this.strtitle=strtitle;
	}
	public void setMsg(String initstr){
		this.initstr=initstr;
		// The views exist only after onCreate, so before the first show only the field is stored.
		if (tv_show!=null) {
			load();
		}
		
	}
	public void setMsgHttp(String initstr,String key){
		this.initstr=initstr;
		this.http_key=key;
		if (tv_show!=null) {
			load();
		}
		// Cancelling the dialog also cancels the request with this key; any exception from that is
		// printed, not thrown.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					HttpRequest.cancel(http_key);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		show();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here: the dialog closes and the request keyed by http_key is
		// cancelled.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			dismiss();
			HttpRequest.cancel(http_key);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void show() {
		super.show();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: a screen 1080 px wide gives a dialog 756 px wide.
        p.width = (int) (w_screen * 0.7);    //宽度设置为屏幕的0.7
        getWindow().setAttributes(p);     //设置生效
		Window window=getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.touming);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.loc_background); 
		setContentView(R.layout.loading_dialog);
		tv_show=(TextView) findViewById(R.id.tv_show);
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_loading=(ImageView)findViewById(R.id.iv_loading);
		lin_title=(LinearLayout)findViewById(R.id.lin_title);
		load();
		
	}

	private void load() {
		if(strtitle==null){
			lin_title.setVisibility(View.GONE);
		}else{
			lin_title.setVisibility(View.VISIBLE);
			tv_title.setText(strtitle);
		}
		tv_show.setText(initstr);
		// Each value is shown once; a second load with no new setter calls shows an empty message
		// and no title.
		strtitle=initstr=null;
		Animation animOut = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
		iv_loading.startAnimation(animOut);
	}
}
