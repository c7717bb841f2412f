/*
 * Shows one attendance item, chosen by the id extra. When the type extra is 待处理, it also lets the
 * user submit a decision on it. initPost loads the item and fills the labels, the day count, the
 * car field and the approval history list. A submit goes through onclick, which checks that the
 * advice field is not empty, and then initPostData, which posts the id, the spinner choice and the
 * advice. On success the screen returns RESULT_OK and closes.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2503;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2504;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2507;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2508;
import com.ixvoro.yidongbangong_lhjwt.demo.MyListView;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;

public class Wqsq_xqActivity extends BaseActivity {

	private TextView title;
	private RelativeLayout maintitle;
	private CheckBox box_tsxx,box_fsdx;
	private TextView tv_title,tv_name,tv_bm,tv_lxdh,tv_ccdd,tv_ccsy,tv_ccsjks,tv_ccsjjs;
	private TextView tv_tsnum,tv_sfdc;
	private LinearLayout lin_kscl;
	private Spinner spin_cljg;
	private EditText edi_clyj;
	private Button btn_tjyj;
	private MyListView list_clyj;
	/**
	 * Starts with an empty list and is refilled from the SPList of the loaded item.
	 */
	private AAComAdapter<Message_2504.CQSQSPB> adapter;

	/**
	 * Both stay empty strings unless the extras supply non-empty values.
	 */
	private String id="",type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wqsq_xqactivity);
		title=getTe(R.id.title_text);
		title.setText("出勤事项详情");
		maintitle=getRela(R.id.main_title);
		// Focus goes to the title bar so the advice field does not take focus when the screen
		// opens.
		maintitle.setFocusable(true);
		maintitle.setFocusableInTouchMode(true);
		maintitle.requestFocus();
		if(CommonClass.getappVersion(myActivity).equals("政务版")){
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		initView();
		initData();
		initPost();
	}

	private void initView() {
		box_tsxx=getBox(R.id.box_tsxx);
		box_fsdx=getBox(R.id.box_fsdx);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_bm=(TextView)findViewById(R.id.tv_bm);
		tv_lxdh=(TextView)findViewById(R.id.tv_lxdh);
		tv_ccdd=(TextView)findViewById(R.id.tv_ccdd);
		tv_ccsy=(TextView)findViewById(R.id.tv_ccsy);
		tv_ccsjks=(TextView)findViewById(R.id.tv_ccsjks);
		tv_ccsjjs=(TextView)findViewById(R.id.tv_ccsjjs);
		tv_tsnum=(TextView)findViewById(R.id.tv_tsnum);
		tv_sfdc=(TextView)findViewById(R.id.tv_sfdc);
		lin_kscl=(LinearLayout)findViewById(R.id.lin_kscl);
		spin_cljg=(Spinner)findViewById(R.id.spin_cljg);
		edi_clyj=(EditText)findViewById(R.id.edi_clyj);
		btn_tjyj=(Button)findViewById(R.id.btn_tjyj);
		if(CommonClass.getappVersion(myActivity).equals("政务版")){
			btn_tjyj.setBackgroundResource(R.drawable.button_yj_zwbbg);
		}else{
			btn_tjyj.setBackgroundResource(R.drawable.button_yj_zsdbg);
		}
		btn_tjyj.setOnClickListener(onclick);
		list_clyj=(MyListView)findViewById(R.id.list_clyj);
		adapter=new AAComAdapter<Message_2504.CQSQSPB>(myActivity,R.layout.wqsq_spyj_item,new ArrayList<Message_2504.CQSQSPB>(),false) {
			@Override
			public void convert(AAViewHolder holder, Message_2504.CQSQSPB taskBriefAllBean) {
				// Each row reads step(real name):option，意见：advice; for example, a step 1 by a user
				// who chose 同意 and wrote 好 shows 1(name):同意，意见：好.
				holder.setText(R.id.tv_clr,String.format("%1$s(%2$s):%3$s，意见：%4$s",taskBriefAllBean.Step,taskBriefAllBean.RealName,taskBriefAllBean.ProcessingOptions,taskBriefAllBean.TreatmentAdvice));
			}
		};
		list_clyj.setAdapter(adapter);
	}

	private void initData() {

		// A value is kept only when getInt returns non-empty text; otherwise the field keeps its
		// empty default.
		if(!TextUtils.isEmpty(getInt("id"))){
			id=getInt("id");
		}
        if(!TextUtils.isEmpty(getInt("type"))){
            type=getInt("type");
        }
        // The processing section is shown only for type 待处理; for any other or missing type the
        // item is view-only.
        if(type.equals("待处理")){
            lin_kscl.setVisibility(View.VISIBLE);
        }else{
            lin_kscl.setVisibility(View.GONE);
        }
		// The SMS box is hidden and unchecked, so IsSms is sent as false.
		box_fsdx.setVisibility(View.GONE);
		box_fsdx.setChecked(false);

        // The chosen text is sent as ProcessingOptions exactly as shown, so these strings are the
        // values the server receives.
        String[] spinstr={"同意","不同意"};
        ArrayAdapter<String>spinadapter=new ArrayAdapter<String>(myActivity,android.R.layout.simple_spinner_item,spinstr);
        spinadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_cljg.setAdapter(spinadapter);

        Message_1002 login=CommonMethod_Share.getLogin(myActivity);
        // The advice field starts with the user's real name, so the non-empty check passes unless
        // the user clears it.
        edi_clyj.setText(login.RealName);
	}

    private void initPost(){
		Message_1002 login=CommonMethod_Share.getLogin(myActivity);
		Message_2503 send2503 = new Message_2503();
		send2503.UserName =login.UserName;
		// If no id was passed, the lookup is sent with an empty identifier.
		send2503.IdentificationNumber = id;
		MyHttpReq httpreq=new MyHttpReq(myActivity);
		httpreq.getHttpPost("正在获取数据...", send2503, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String result) {
				Message_2504 receive2504=GsonUtil.GsonToBean(result, Message_2504.class);
				tv_title.setText(receive2504.Title);
				tv_name.setText(receive2504.XM);
				tv_bm.setText(receive2504.BM);
				tv_lxdh.setText(receive2504.LXDH);
				tv_ccdd.setText(receive2504.WQDD);
				tv_ccsy.setText(receive2504.WQSY);
				tv_ccsjks.setText(receive2504.WQKSSJ);
				tv_ccsjjs.setText(receive2504.WQJZSJ);
                // Same inclusive count as the new form: a getDateNum result of 0 shows 共1天.
                int datenum= CommonClass.getDateNum(receive2504.WQKSSJ,receive2504.WQJZSJ)+1;
				tv_tsnum.setText("共"+datenum+"天");
                // The plate number is shown only when SFDC is 是; any other value is shown alone.
                if(receive2504.SFDC.equals("是")){
                    tv_sfdc.setText(receive2504.SFDC+"  "+receive2504.CPH);
                }else{
                    tv_sfdc.setText(receive2504.SFDC);
                }

                // The history list is hidden when the item has no approval entries.
                if(receive2504.SPList.size()>0){
					list_clyj.setVisibility(View.VISIBLE);
					adapter.resetData(receive2504.SPList);
				}else{
					list_clyj.setVisibility(View.GONE);
				}

			}
			@Override
			public void onFailure() {

			}
		});
	}

	private void initPostData() {
		Message_1002 login=CommonMethod_Share.getLogin(myActivity);
		Message_2507 send2507=new Message_2507();
		send2507.IdentificationNumber =id;
		send2507.ProcessingUserName=login.UserName;
		send2507.ProcessingOptions=spin_cljg.getSelectedItem().toString();
		send2507.TreatmentAdvice=getText(edi_clyj);
		send2507.IsMsg=box_tsxx.isChecked();
		send2507.IsSms=box_fsdx.isChecked();
		MyHttpReq httpreq=new MyHttpReq(myActivity);
		httpreq.getHttpPost("正在上传数据...", send2507, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String result) {
				Message_2508 receive2508=GsonUtil.GsonToBean(result,Message_2508.class);
				// A failed response shows the server's Result text and keeps the screen open so
				// the user can submit again.
				if (receive2508.Success) {
					Wqsq_xqActivity.this.setResult(RESULT_OK);
					ShowDialog.showToast(myActivity,"处理意见提交成功！");
					goback(null);
				}else {
					ShowDialog.showAlert(myActivity, receive2508.Result);
				}
			}
			@Override
			public void onFailure() {
			}
		});
	}

	View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
             // Only the submit button is handled; an empty advice field stops the submit with a
             // toast.
             if(v==btn_tjyj){
                 if(TextUtils.isEmpty(getText(edi_clyj))){
					 ShowDialog.showToast(myActivity,"请填写处理意见");
                     return;
				 }

				 initPostData();
			 }
		}
	};
}
