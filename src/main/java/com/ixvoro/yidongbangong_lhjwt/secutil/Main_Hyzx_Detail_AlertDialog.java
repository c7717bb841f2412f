/*
 * Shows an input dialog pinned to the bottom of the screen at full width, with a text field
 * prefilled from setValue and a send area whose label and click listener come from
 * setPositiveButton. Both setters must run before the first show, since onCreate reads them only
 * once. Callers read the typed text through the public et_name field.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;

public class Main_Hyzx_Detail_AlertDialog extends Dialog{
	public EditText et_name;
	private ImageView iv_bq;
	public LinearLayout line_pl_fb;
	public TextView tv_fb_content;
	/**
	 * value starts as an empty string, so the field is empty when setValue is never called.
	 */
	public String poText,value="";
	private View.OnClickListener poLis;
	
	public Main_Hyzx_Detail_AlertDialog(Activity activity) {
		super(activity);
	}

	public void setPositiveButton(String poText,View.OnClickListener poLis){
		this.poText=poText;
		this.poLis=poLis;
	}
	public void setValue(String value) {
		this.value=value;
	}
	@Override
	public void show() {
		super.show();
		Window window=getWindow();
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();  
        localLayoutParams.width =LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(localLayoutParams);
        window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.touming);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.loc_background); 
		setContentView(R.layout.main_hyzx_detail_alert_dialog);
		et_name=(EditText)findViewById(R.id.et_name);
		line_pl_fb=(LinearLayout)findViewById(R.id.line_pl_fb);
		iv_bq=(ImageView) findViewById(R.id.iv_bq);
		et_name.setText(value);
		// Puts the cursor after the prefilled text.
		et_name.setSelection(et_name.getText().length());
		line_pl_fb.setOnClickListener(poLis);
		tv_fb_content=(TextView) findViewById(R.id.tv_fb_content);
		tv_fb_content.setText(poText);
	}



}
