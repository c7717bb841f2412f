/*
 * Shows the details of one leave request and, when the screen is opened as pending work, lets the
 * user submit an approval result for it. onCreate themes the title bar, then initView binds the
 * widgets and the list adapter, initData reads the id and type values and sets up the form, and
 * initPost fetches the request. The fetch sends a Message_2403 and fills the text views and
 * approval-history list from the Message_2404 reply. The submit button checks the opinion text and
 * sends a Message_2407 carrying the same id; a successful Message_2408 reply sets RESULT_OK and
 * leaves the screen.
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
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2403;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2404;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2404.QJSQSPB;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2407;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2408;
import com.ixvoro.yidongbangong_lhjwt.demo.MyListView;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;

public class Qjsq_xqActivity extends BaseActivity {

	private RelativeLayout maintitle;
	private TextView title;
	
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_zw;
	private TextView tv_ccdd;
	private TextView tv_ccsy;
	private TextView tv_lxxz;
	private TextView tv_ccsjks;
	private TextView tv_ccsjjs;
	private TextView tv_tsnum;
	private TextView tv_jjr;
	private TextView tv_sfdc;

	private LinearLayout lin_kscl;
	private Spinner spin_cljg;
	private EditText edi_clyj;
	private CheckBox box_tsxx;
	private CheckBox box_fsdx;
	private Button btn_tjyj;
	
	private MyListView list_clyj;
	
	private AAComAdapter<QJSQSPB> adapter;

	/**
	 * Stays empty unless the starting data supplies a value; the same id keys both the detail
	 * fetch and the submitted opinion.
	 */
	private String id = "";
	
	/**
	 * Only the exact value "待处理" shows the processing panel; any other value, including empty,
	 * hides it.
	 */
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qjsq_xqactivity);
		title = getTe(R.id.title_text);
		title.setText("请休假事项详情");
		maintitle = getRela(R.id.main_title);
		// Giving focus to the title bar means the opinion EditText does not start out focused when
		// the screen opens.
		maintitle.setFocusable(true);
		maintitle.setFocusableInTouchMode(true);
		maintitle.requestFocus();
		// Any version string other than "政务版" gets the qyb colour, so an unexpected value falls
		// back to that theme.
		if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		// Order matters: initView must run first, because initData and initPost write into the
		// views it looks up.
		initView();
		initData();
		initPost();
	}
	
	//通过findViewById()方法实例化组件  
    private void initView(){

    	box_tsxx = getBox(R.id.box_tsxx);
    	box_fsdx = getBox(R.id.box_fsdx);
    	
    	tv_title = (TextView)findViewById(R.id.tv_title);
    	tv_name = (TextView)findViewById(R.id.tv_name);
        tv_zw = (TextView)findViewById(R.id.tv_zw);
        tv_ccdd = (TextView)findViewById(R.id.tv_ccdd);
        tv_ccsy = (TextView)findViewById(R.id.tv_ccsy);
        tv_lxxz = (TextView)findViewById(R.id.tv_lxxz);
        tv_ccsjks = (TextView)findViewById(R.id.tv_ccsjks);
        tv_ccsjjs = (TextView)findViewById(R.id.tv_ccsjjs);
        tv_tsnum = (TextView)findViewById(R.id.tv_tsnum);
        tv_jjr = (TextView)findViewById(R.id.tv_jjr);
        tv_sfdc = (TextView)findViewById(R.id.tv_sfdc);
        
        lin_kscl = (LinearLayout)findViewById(R.id.lin_kscl);
        spin_cljg = (Spinner)findViewById(R.id.spin_cljg);
        edi_clyj = (EditText)findViewById(R.id.edi_clyj);
        btn_tjyj = (Button)findViewById(R.id.btn_tjyj);
        if (CommonClass.getappVersion(myActivity).equals("政务版")) {
			btn_tjyj.setBackgroundResource(R.drawable.button_yj_zwbbg);
		}else{
			btn_tjyj.setBackgroundResource(R.drawable.button_yj_zsdbg);
		}
        btn_tjyj.setOnClickListener(onclick);
        
        list_clyj = (MyListView) findViewById(R.id.list_clyj);
        // Starts with an empty list that resetData replaces once the fetch returns; a row with
        // Step A, RealName B, options C and advice D reads "A(B):C，意见：D".
        adapter = new AAComAdapter<QJSQSPB>(myActivity, R.layout.qjsq_spyj_item, new ArrayList<QJSQSPB>(),false) {
			@Override
			public void convert(AAViewHolder holder, final QJSQSPB item) {
				holder.setText(R.id.tv_clr, String.format("%1$s(%2$s):%3$s，意见：%4$s", item.Step,item.RealName,
						item.ProcessingOptions,item.TreatmentAdvice));
			}
		};
		list_clyj.setAdapter(adapter);
    }

    private void initData(){
    	if(!TextUtils.isEmpty(getInt("id"))){
    		id = getInt("id");
    	}
    	if(!TextUtils.isEmpty(getInt("type"))){
    		type = getInt("type");
    	}
    	if(type.equals("待处理")){
    		lin_kscl.setVisibility(View.VISIBLE);
    	}else{
    		lin_kscl.setVisibility(View.GONE);
    	}
    	// The SMS box is hidden and forced off here, so IsSms is always submitted as false.
    	box_fsdx.setVisibility(View.GONE);
    	box_fsdx.setChecked(false);
    	// The first item is the spinner's default, and the selected text is sent verbatim as
    	// ProcessingOptions.
    	String[] mItems = { "同意", "不同意"};
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(myActivity,
				android.R.layout.simple_spinner_item, mItems);
		_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_cljg.setAdapter(_Adapter);
		Message_1002 loginbean = CommonMethod_Share.getLogin(myActivity);
		// The opinion field starts with the user's real name, so the empty check at submit only
		// trips if the user clears it.
		edi_clyj.setText(loginbean.RealName);
    }
    
	private void initPost(){
		// 登录信息
		Message_1002 loginbean = CommonMethod_Share.getLogin(myActivity);
		Message_2403 bean = new Message_2403();
		bean.UserName = loginbean.UserName;
		bean.IdentificationNumber = id;
		new MyHttpReq(myActivity).getHttpPost("正在获取数据...", bean, true, new MyHttpReq.httpDataPost() {
			
			@Override
			public void onSuccess(String json) {
				Message_2404 bean = GsonUtil.GsonToBean(json, Message_2404.class);
				tv_title.setText(bean.Title);
				tv_name.setText(bean.XM);
				tv_zw.setText(bean.ZW);
				tv_ccdd.setText(bean.GZSJ+"年");
				tv_ccsy.setText(bean.LXFS);
				tv_lxxz.setText(bean.QXJLX);
				tv_ccsjks.setText(bean.QJKSSJ);
				tv_ccsjjs.setText(bean.QJJZSJ);
				// Adds one to the value getDateNum returns, so a return of 0 shows "共1天" and a
				// return of 2 shows "共3天".
				int num = CommonClass.getDateNum(bean.QJKSSJ, bean.QJJZSJ)+1;
				tv_tsnum.setText("共"+num+"天");
				tv_jjr.setText("内含节假日"+bean.NHJJRTS+"天");
				tv_sfdc.setText(bean.QJSY);
				// The history list stays hidden when the reply has no approval records.
				if(bean.SPList.size()>0){
					list_clyj.setVisibility(View.VISIBLE);
					adapter.resetData(bean.SPList);
				}else{
					list_clyj.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
    
    View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v==btn_tjyj) {
				// Blocks submission while the opinion text is empty and leaves the form as it is.
				if(TextUtils.isEmpty(getText(edi_clyj))){
					ShowDialog.showToast(myActivity, "请填写处理意见");
					return;
				}
				initPostData();
			}
		}
	};
	
	private void initPostData(){
		Message_1002 loginbean = CommonMethod_Share.getLogin(myActivity);
		Message_2407 bean = new Message_2407();
		bean.IdentificationNumber = id;
		bean.ProcessingUserName = loginbean.UserName;
		bean.ProcessingOptions = spin_cljg.getSelectedItem().toString();
		bean.TreatmentAdvice = getText(edi_clyj);
		bean.IsMsg = box_tsxx.isChecked();
		bean.IsSms = box_fsdx.isChecked();
		new MyHttpReq(myActivity).getHttpPost("正在上传数据...", bean, true, new MyHttpReq.httpDataPost() {
			
			@Override
			public void onSuccess(String json) {
				Message_2408 bean = GsonUtil.GsonToBean(json, Message_2408.class);
				// On success the launcher gets RESULT_OK before the screen closes; otherwise the
				// server's Result text is shown and the user stays on the form.
				if (bean.Success) {
					setResult(RESULT_OK);
					ShowDialog.showToast(myActivity, "处理意见提交成功！");
					goback(null);
				} else {
					ShowDialog.showAlert(myActivity, bean.Result);
				}
			}
			
			@Override
			public void onFailure() {
				
			}
		});
	}
}
