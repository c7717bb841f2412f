/*
 * Shows a filter dialog 80% of the screen wide. Its title, two text fields, lin_sx area and button
 * label come from setters called before the first show and are applied once in onCreate. Tapping
 * either text field opens a DataDialog seeded with that field's text and writes the returned value
 * back into it. Tapping OK joins the checked boxes' labels into two comma-separated strings,
 * passes them with both trimmed field texts to the onSXLick callback, and dismisses.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;

public class QdqtSXDialog extends Dialog {

	private FragmentActivity activity;
	private CheckBox box_sb, box_xb, box_zc, box_yc;
	private Button btn_ok;
	private EditText edi_ks, edi_js;
	private LinearLayout lin_sx, lin_title;
	private TextView tv_title;

	/**
	 * Called only from the OK button, so closing the dialog any other way (back key, touch
	 * outside) reports nothing.
	 */
	private onSXLick onLick;
	/**
	 * Read only in onCreate, which runs on the first show, so setting them after the dialog has
	 * been shown does not change the views.
	 */
	private String title, btn_text, kssj, jssj;
	private boolean state;

	public QdqtSXDialog(FragmentActivity activity, onSXLick onLick) {
		super(activity);
		this.activity = activity;
		this.onLick = onLick;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBtnText(String btn_text) {
		this.btn_text = btn_text;
	}

	public void setKssj(String kssj) {
		this.kssj = kssj;
	}

	public void setJssj(String jssj) {
		this.jssj = jssj;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * Resizes after super.show() so the window attributes already exist; on a 1080-pixel-wide
	 * screen the width becomes 864, and the height is left as it was.
	 */
	public void show() {
		super.show();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (screenWidth * 0.8);
		getWindow().setAttributes(lp);

		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		window.setBackgroundDrawableResource(R.color.touming);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawableResource(R.drawable.loc_background);

		setContentView(R.layout.qdqtsx_dialog);

		edi_ks = findViewById(R.id.edi_ks);
		edi_js = findViewById(R.id.edi_js);
		lin_sx = findViewById(R.id.lin_sx);

		box_sb = findViewById(R.id.box_sb);
		box_xb = findViewById(R.id.box_xb);
		box_zc = findViewById(R.id.box_zc);
		box_yc = findViewById(R.id.box_yc);

		btn_ok = findViewById(R.id.btn_ok);

		lin_title = findViewById(R.id.lin_title);
		tv_title = findViewById(R.id.tv_title);

		// A null or empty title hides the whole title row rather than showing a blank one.
		if (TextUtils.isEmpty(title)) {
			lin_title.setVisibility(View.GONE);
		} else {
			lin_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		// A field with no preset value is GONE and cannot be tapped, but its text is still read as
		// an empty string when OK is pressed.
		if (!TextUtils.isEmpty(kssj)) {
			edi_ks.setText(kssj);
			edi_ks.setVisibility(View.VISIBLE);
		} else {
			edi_ks.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(jssj)) {
			edi_js.setText(jssj);
			edi_js.setVisibility(View.VISIBLE);
		} else {
			edi_js.setVisibility(View.GONE);
		}

		// The checkboxes are read on OK whether or not lin_sx is visible.
		if (state) {
			lin_sx.setVisibility(View.VISIBLE);
		} else {
			lin_sx.setVisibility(View.GONE);
		}

		// Without btn_text the button keeps the label from the layout.
		if (!TextUtils.isEmpty(btn_text)) {
			btn_ok.setText(btn_text);
		}

		edi_ks.setOnClickListener(onClickListener);
		edi_js.setOnClickListener(onClickListener);
		btn_ok.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == edi_ks) {
				DataDialog dialog = new DataDialog(activity,
						new DataDialog.DataListener() {
							@Override
							public void onData(String data) {
								edi_ks.setText(data);
							}
						});
				// Seeds the picker with the field's current trimmed text; the listener overwrites
				// that same field when a value comes back.
				dialog.setinitData(edi_ks.getText().toString().trim());
				dialog.show();
			}

			if (v == edi_js) {
				DataDialog dialog = new DataDialog(activity,
						new DataDialog.DataListener() {
							@Override
							public void onData(String data) {
								edi_js.setText(data);
							}
						});
				dialog.setinitData(edi_js.getText().toString().trim());
				dialog.show();
			}

			if (v == btn_ok) {

				// Joins labels in a fixed order: with box_sb and box_xb both checked the result is
				// their two labels separated by a comma, with one checked just its label, with
				// neither an empty string.
				String sbxb = "";
				if (box_sb.isChecked()) {
					sbxb = box_sb.getText().toString();
				}
				if (box_xb.isChecked()) {
					String yd = box_xb.getText().toString();
					if (!TextUtils.isEmpty(sbxb)) {
						sbxb = sbxb + "," + yd;
					} else {
						sbxb = yd;
					}
				}

				// Built the same way, from box_zc then box_yc.
				String zcyc = "";
				if (box_zc.isChecked()) {
					zcyc = box_zc.getText().toString();
				}
				if (box_yc.isChecked()) {
					String yd = box_yc.getText().toString();
					if (!TextUtils.isEmpty(zcyc)) {
						zcyc = zcyc + "," + yd;
					} else {
						zcyc = yd;
					}
				}

				onLick.onSuccess(edi_ks.getText().toString().trim(),
						edi_js.getText().toString().trim(), sbxb, zcyc);
				// Dismisses only after the callback has returned.
				dismiss();
			}
		}
	};

	public interface onSXLick {
		void onSuccess(String kssj, String jssj, String sbxb, String zcyc);
	}
}
