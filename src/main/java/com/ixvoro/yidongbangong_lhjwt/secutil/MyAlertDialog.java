/*
 * Builds a confirm dialog from values stored by the setters: an optional title, a message, an
 * optional red message and up to three buttons. onCreate applies these values once, when the
 * dialog is first created, so all setters must run before the first show. Touching outside the
 * dialog does not close it.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;

public class MyAlertDialog extends Dialog{
	private LinearLayout lin_title;
	private String title,message,poText,neText,messagered;
	private String midText;
	private TextView tv_title;
	private TextView tv_alert;
	private TextView tv_alertred;
	private Button btn_ok;
	private Button btn_cancle;
	private Button btn_midle;
	private View.OnClickListener poLis;
	private View.OnClickListener neLis;
	private View.OnClickListener midLis;
	/**
	 * Divider that is shown and hidden together with the middle button; iv_cancle does the same
	 * for the cancel button.
	 */
	private View iv_midle;
	private View iv_cancle;
	
	public MyAlertDialog(Context context) {
		super(context);
	}
	public void setTitle(String title) {
		this.title=title;
	}
	public void setMessage(String message) {
		this.message=message;
	}
	public void setMessageRed(String messagered) {
		this.messagered=messagered;
	}
	public void setPositiveButton(String poText,View.OnClickListener poLis){
		this.poText=poText;
		this.poLis=poLis;
	}
	public void setNegativeButton(String neText,View.OnClickListener neLis){
		this.neText=neText;
		this.neLis=neLis;
	}
	public void setMidleButton(String midText,View.OnClickListener midLis){
		this.midText=midText;
		this.midLis=midLis;
	}
	@Override
	public void show() {
		super.show();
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
		setContentView(R.layout.my_alert_dialog);
		btn_ok=(Button)findViewById(R.id.btn_ok);
		btn_cancle=(Button) findViewById(R.id.btn_cancle);
		btn_midle=(Button) findViewById(R.id.btn_midle);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_alert=(TextView) findViewById(R.id.tv_alert);
		tv_alertred=(TextView)findViewById(R.id.tv_alertred);
		iv_midle=findViewById(R.id.iv_midle);
		iv_cancle=findViewById(R.id.iv_cancle);
		lin_title=(LinearLayout)findViewById(R.id.lin_title);
		// The positive button is always shown, even if setPositiveButton was never called, in
		// which case its text and listener are null.
		tv_alert.setText(message);
		btn_ok.setText(poText);
		btn_ok.setOnClickListener(poLis);
		// A null label hides both the button and its divider, so a dialog that only had
		// setPositiveButton called shows a single button.
		if(neText==null){
			btn_cancle.setVisibility(View.GONE);
			iv_cancle.setVisibility(View.GONE);
		}else{
			btn_cancle.setVisibility(View.VISIBLE);
			btn_cancle.setText(neText);
			btn_cancle.setOnClickListener(neLis);
			iv_cancle.setVisibility(View.VISIBLE);
		}
		if(midText==null){
			btn_midle.setVisibility(View.GONE);
			iv_midle.setVisibility(View.GONE);
		}else{
			btn_midle.setVisibility(View.VISIBLE);
			iv_midle.setVisibility(View.VISIBLE);
			btn_midle.setText(midText);
			btn_midle.setOnClickListener(midLis);
		}
		if (title==null) {
			lin_title.setVisibility(View.GONE);
		}else{
			lin_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		// A non-null red message only sets the text; the view keeps the visibility set in the
		// layout.
		if (messagered==null) {
			tv_alertred.setVisibility(View.GONE);
		}else{
			tv_alertred.setText(messagered);
		}
	}
}
