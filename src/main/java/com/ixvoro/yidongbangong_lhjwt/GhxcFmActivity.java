/*
 * Lets the user replace the album cover with a new photo from the camera or the gallery, then
 * sends that image to Sctx_txjqActivity. Each button starts a CameraCore flow. The result comes
 * back through onActivityResult and is handed to CameraCore.onResult, whose success callback opens
 * Sctx_txjqActivity with request code 177. When that screen returns RESULT_OK, this activity
 * returns RESULT_OK to its own caller and closes.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

public class GhxcFmActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_pz, btn_xc;
	private TextView title_text;
	private RelativeLayout main_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ghxc_fm);
		title_text = getTe(R.id.title_text);
		title_text.setText("更换相册封面");
		initView();
		initData();
	}

	private void initView() {
		main_title = getRela(R.id.main_title);
		btn_pz = getBtn(R.id.btn_pz);
		btn_xc = getBtn(R.id.btn_xc);
		btn_pz.setOnClickListener(this);
		btn_xc.setOnClickListener(this);
	}

	private void initData() {
		// The themed colours are applied only when an edition string is stored. Otherwise the
		// layout's default title and button backgrounds stay as they are.
		if (!TextUtils.isEmpty(CommonClass.getappVersion(myActivity))) {
			if (CommonClass.getappVersion(myActivity).equals("政务版")) {
				main_title.setBackgroundColor(getResources().getColor(
						R.color.zwb_zsd));
				btn_pz.setBackgroundResource(R.drawable.button_yj_zwbbg);
				btn_xc.setBackgroundResource(R.drawable.button_yj_zwbbg);
			} else {
				main_title.setBackgroundColor(getResources().getColor(
						R.color.qyb_zsd));
				btn_pz.setBackgroundResource(R.drawable.button_yj_zsdbg);
				btn_xc.setBackgroundResource(R.drawable.button_yj_zsdbg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_pz) {// 拍照
			CameraCore.getNewPhoto(GhxcFmActivity.this);
		}
		if (v == btn_xc) {// 相册
			CameraCore.getTakePicture(GhxcFmActivity.this, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the activity stays open and the user can try
		// again.
		if (resultCode == RESULT_OK) {
			// 177 is the request code used below for Sctx_txjqActivity. Any other OK result is
			// treated as a camera or gallery result and goes to CameraCore.
			if (requestCode == 177) {
				setResult(RESULT_OK);
				finish();
			} else {
				// 处理拍照或相册的返回结果，成功后进入裁剪界面
				CameraCore.onResult(GhxcFmActivity.this, requestCode,
						resultCode, data, new CameraCore.PohtoBack() {
							@Override
							public void onSuccess(final String Imgpath,
									String url, String message) {
								Intent intent = new Intent(GhxcFmActivity.this,
										Sctx_txjqActivity.class);
								intent.putExtra("Imgpath", Imgpath);
								// The "xcfm" type tells Sctx_txjqActivity which kind of image this
								// is, alongside the image path.
								intent.putExtra("type", "xcfm");
								startActivityForResult(intent, 177);
							}
						});
			}
		}
	}
}
