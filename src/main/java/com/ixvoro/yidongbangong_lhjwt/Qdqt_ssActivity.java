/*
 * Lets the user write and submit an explanation for one attendance check record. onCreate colours
 * the title bar by app version and reads the record's JSON from the "time" extra into attr. It
 * then fills the labels from that record. Tapping the right title text checks that the remark is
 * filled in and asks for confirmation; initSubmit then posts a Message_1207 built from the saved
 * login, attr.ID and the remark. A Success reply sets RESULT_OK and leaves the screen. Any other
 * reply shows the server's Result text.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1202;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1207;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

/*
	签到签退
 */
public class Qdqt_ssActivity extends BaseActivity{
	
	private RelativeLayout maintitle;
	private String appVersion;   //版本类型
	private String time;
	/**
	 * Parsed record, set only when the "time" extra is non-empty; initData and initSubmit both
	 * read it.
	 */
	private Message_1204.AttendanceCheck attr ;
	private TextView title ,title_you ;
	
	private TextView  tv_zt ,tv_timesj , tv_time ,tv_dz ;
	private EditText edi_bz ;   //备注
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qdqt_ssactivity);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(myActivity);
		// Any version string other than 政务版 gets the qyb_zsd colour.
		if(appVersion.equals("政务版")){
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText("情况说明");
		title_you = getTe(R.id.title_you);
		title_you.setText("提交");
		title_you.setOnClickListener(onclick);
		initView();
		// The extra holds the record's JSON exactly as Qdqt_xqActivity received it.
		time = getInt("time");
		if(!TextUtils.isEmpty(time)){
			attr = GsonUtil.GsonToBean(time, Message_1204.AttendanceCheck.class);
			initData();
		}
		
	}
	
	View.OnClickListener  onclick=new View.OnClickListener (){
		@Override
		public void onClick(View v) {
			if(v == title_you){   //提交
				// An empty remark stops here with a toast, before any confirmation dialog appears.
				if(TextUtils.isEmpty(getEtText(edi_bz))){
					ShowDialog.showToast(myActivity, "请填写情况说明信息！");
					return;
				}
				ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定提交该次情况说明信息吗？","确定", "取消", new ShowDialog.showTwoBtnfaec() {
					@Override
					public void Clickpos() {
						initSubmit();
					}

					@Override
					public void Clickneg() {

					}
				});
			}
		}
	} ;
	
	 private void initView(){
		 tv_zt = getTe(R.id.tv_zt);
		 tv_timesj =  getTe(R.id.tv_timesj);
		 tv_time =  getTe(R.id.tv_time);
		 tv_dz =  getTe(R.id.tv_dz);
		 edi_bz = getEt(R.id.edi_bz);
	 }
	 
	 private void initData(){
		 // AddTime is split on one space: part [1] goes here with TypeName and CheckType, and part
		 // [0] goes to tv_time. For "a b" this label shows "b", a full-width space, then TypeName
		 // followed by CheckType.
		 tv_timesj.setText(attr.AddTime.split(" ")[1]+"　"+attr.TypeName+attr.CheckType);
		 tv_time.setText(attr.AddTime.split(" ")[0]+"　"+CommonClass.getWeekTime(attr.AddTime.split(" ")[0]));
		 tv_dz.setText(attr.Location);
		 tv_zt.setText(attr.zt);
	 }

	private void initSubmit() {
		 // The stored login supplies the user name and enterprise code, so the post is made as the
		 // current user.
		 Message_1002 msg = CommonMethod_Share.getLogin(Qdqt_ssActivity.this);
		 Message_1207 msg1207 = new Message_1207();
		 msg1207.AddUsername = msg.UserName ;
		 msg1207.EnterpriseCode = msg.EnterpriseCode;
		 msg1207.ID = attr.ID ;
		 // YY carries the explanation typed into edi_bz.
		 msg1207.YY = getEtText(edi_bz);
		 new MyHttpReq(myActivity).getHttpPost("正在上传数据...", msg1207, true,
				 new MyHttpReq.httpDataPost() {
					 @Override
					 public void onSuccess(String result) {
						 Message_1202 msg1202 = GsonUtil.GsonToBean(result, Message_1202.class);
						 if(msg1202.Success){
							// RESULT_OK tells the calling detail screen that submission succeeded,
							// so it can close as well.
							setResult(RESULT_OK);
							ShowDialog.showToast(myActivity, "情况说明信息提交成功!");
							goback(null);
						 }else{
							 ShowDialog.showAlert(Qdqt_ssActivity.this, msg1202.Result);
						 }
					 }

					 @Override
					 public void onFailure() {

					 }
				 });
	}

}
