/*
 * Lets the user replace their avatar. The screen shows the current image from the stored login
 * ImgPath, and its two buttons pass control to CameraCore. A picture that CameraCore returns goes
 * to Sctx_txjqActivity under request code 176. When that screen comes back with RESULT_OK, this
 * activity reports RESULT_OK to its caller and reloads the avatar.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.demo.CameraCore;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;

/**
 * 上传头像
 *
 */
public class SctxActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_tx;
	private Button btn_pz;
	private Button btn_xc;
	private TextView title_text;
	private RelativeLayout main_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sctxactivity);
		title_text = getTe(R.id.title_text);
		title_text.setText("头像设置");
		initView();
		initData();
	}

	private void initView() {
		main_title = getRela(R.id.main_title);
		img_tx = getImgview(R.id.img_tx);
		btn_pz = getBtn(R.id.btn_pz);
		btn_xc = getBtn(R.id.btn_xc);
		btn_pz.setOnClickListener(this);
		btn_xc.setOnClickListener(this);
	}

	private void initData() {
		// 根据多模块版本选择颜色
		if (!TextUtils.isEmpty(CommonClass.getappVersion(this))) {
			if (CommonClass.getappVersion(this).equals("政务版")) {
				main_title.setBackgroundColor(getResources()
						.getColor(R.color.zwb_zsd));
				btn_pz.setBackgroundResource(R.drawable.button_yj_zwbbg);
				btn_xc.setBackgroundResource(R.drawable.button_yj_zwbbg);
			} else {
				main_title.setBackgroundColor(getResources().getColor(
						R.color.qyb_zsd));
				btn_pz.setBackgroundResource(R.drawable.button_yj_zsdbg);
				btn_xc.setBackgroundResource(R.drawable.button_yj_zsdbg);
			}
		}

		Message_1002 login = CommonMethod_Share.getLogin(this);
		ImageLoader.with(myActivity, login.ImgPath, img_tx);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_pz) {
			CameraCore.getNewPhoto(this);
		}
		if (v == btn_xc) {
			CameraCore.getTakePicture(this, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled pick or a cancelled 176 screen
		// changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 176) {
				// 更新图片从截图界面返回的时候
				setResult(RESULT_OK);
				Message_1002 login = CommonMethod_Share.getLogin(this);
				ImageLoader.with(myActivity, login.ImgPath, img_tx);
			} else {
				// Any other request code goes to CameraCore. On success it hands over the image
				// URL under the "Imgpath" extra and waits for request 176.
				CameraCore.onResult(this, requestCode, resultCode, data,
						new CameraCore.PohtoBack() {

							@Override
							public void onSuccess(String imgurl,
									String imgName, String imgPath) {
								Intent intent=new Intent(SctxActivity.this, Sctx_txjqActivity.class);
								intent.putExtra("Imgpath", imgurl);
								startActivityForResult(intent, 176);
							}
							
						});
			}
		}
	}
}
