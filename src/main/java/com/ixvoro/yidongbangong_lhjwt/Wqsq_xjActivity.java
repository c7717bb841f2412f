/*
 * Builds the form for a new attendance item. It fills in name and department from the stored
 * login, sets both dates to today and, at startup, fetches the car list into message_2202. The
 * date pickers refresh the day-count label, and the toggle shows the car row. The car dialog reads
 * message_2202 and accepts only cars whose state is 在位. On submit, onclick checks the fields in
 * order, then initPostData posts the form; on success the screen returns RESULT_OK and closes.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2201;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2202;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2505;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2506;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.DataDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ListviewDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Wqsq_xjActivity extends BaseActivity {
	private TextView title,title_you;
	private RelativeLayout maintitle;
	private CheckBox box_tsxx,box_fsdx;
	private EditText edi_name,edi_bm,edi_lxdh,edi_wqdd,edi_wqsy,edi_ccsjks,edi_ccsjjs;
	private TextView tv_tsnum;
	private ToggleButton mrdzTogBtn;
    private LinearLayout lin_clzt;
	private EditText edi_clxz;
	/**
	 * Starts as an empty Car and is replaced only when a car in state 在位 is picked; its plate
	 * number and ID are what the submit sends when the toggle is on.
	 */
	private Message_2202.Car Car=new Message_2202.Car();
    List<View> viewlist=new ArrayList<View>();
    private ListviewDialog listviewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wqsq_xjactivity);
		title=getTe(R.id.title_text);
		title.setText("新建出勤事项");
		maintitle=getRela(R.id.main_title);
		// The header color depends on the app version string: one color for 政务版 and another for
		// every other value.
		if(CommonClass.getappVersion(myActivity).equals("政务版")){
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		}else{
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title_you=getTe(R.id.title_you);
		title_you.setText("提交");
		title_you.setOnClickListener(onclick);
		// initView must run before initData and initPost, because both write into the views it
		// looks up.
		initView();
		initData();
		initPost();
	}

	private void initView() {
		box_tsxx=getBox(R.id.box_tsxx);
		box_fsdx=getBox(R.id.box_fsdx);
        edi_name=(EditText)findViewById(R.id.edi_name);
		edi_bm=(EditText)findViewById(R.id.edi_bm);
		edi_lxdh=(EditText)findViewById(R.id.edi_lxdh);
		edi_wqdd=(EditText)findViewById(R.id.edi_wqdd);
		edi_wqsy=(EditText)findViewById(R.id.edi_wqsy);
		edi_ccsjks=(EditText)findViewById(R.id.edi_ccsjks);
		edi_ccsjjs=(EditText)findViewById(R.id.edi_ccsjjs);
		tv_tsnum=(TextView)findViewById(R.id.tv_tsnum);
        mrdzTogBtn=(ToggleButton)findViewById(R.id.mrdzTogBtn);
        lin_clzt=(LinearLayout)findViewById(R.id.lin_clzt);
		edi_clxz=(EditText)findViewById(R.id.edi_clxz);

		edi_ccsjks.setOnClickListener(onclick);
		edi_ccsjjs.setOnClickListener(onclick);
		edi_clxz.setOnClickListener(onclick);

        // The car row is visible only while the toggle is on, which matches the submit check that
        // asks for a car only in that state.
        mrdzTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
                    lin_clzt.setVisibility(View.VISIBLE);
				}else{
                    lin_clzt.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initData() {
		// The SMS box is hidden and unchecked, so IsSms is sent as false unless something else
		// checks it.
		box_fsdx.setVisibility(View.GONE);
		box_fsdx.setChecked(false);

        Message_1002 login=CommonMethod_Share.getLogin(myActivity);
		edi_name.setText(login.RealName);
		edi_bm.setText(login.DepartmentName);
        edi_ccsjks.setText(CommonClass.getDate2());
        edi_ccsjjs.setText(CommonClass.getDate2());
        initTimenum();
	}
	private void initTimenum(){
        // Adds one so both end days count: if getDateNum returns 2 for the chosen dates, the label
        // reads 共3天.
        int datenum= CommonClass.getDateNum(getText(edi_ccsjks),getText(edi_ccsjjs))+1;
        tv_tsnum.setText("共"+datenum+"天");
	}

	//选择车辆
    private void initCLDialog(){
		// Only the position callback is used; onText does nothing.
		listviewDialog=new ListviewDialog(myActivity, new ListviewDialog.ItemClick() {
			@Override
			public void onText(String text) {

			}

			@Override
			public void onPosition(int position) {
				try {
					// A car not in state 在位 only shows a toast, and the dialog stays open because
					// dismiss is called only after an accepted pick.
					if (message_2202.CarList.get(position).Car_State.equals("在位")) {
						Car = message_2202.CarList.get(position);
						edi_clxz.setText(Car.Car_PlateNumber);
						listviewDialog.dismiss();
					}else{
						ShowDialog.showToast(myActivity, "请选择车辆状态为（在位）的车辆");
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
        listviewDialog.setTitle("请选择车辆");
        List<String> carlist=new ArrayList<>();
		// Builds one label per car in the order of CarList, so the position reported by the dialog
		// indexes the same car in onPosition.
		for(int i=0;i<message_2202.CarList.size();i++){
			carlist.add(message_2202.CarList.get(i).Car_Name+"　"+message_2202.CarList.get(i).Car_PlateNumber+"\n状态："+message_2202.CarList.get(i).Car_State);
		}
        listviewDialog.setMsg(carlist);
        listviewDialog.setISdismiss(false);
        listviewDialog.show();
    }

	//起讫时间
	private void initDataDialog(final EditText eText) {
		// After writing the picked date into the field it came from, this recomputes the day count
		// so the label follows both date fields.
		DataDialog dd=new DataDialog(Wqsq_xjActivity.this, new DataDialog.DataListener() {			
			@Override
			public void onData(String date) {
				eText.setText(date);
                initTimenum();
			}
		});
		// The picker always opens on today's date, not on the date already in the field.
		dd.setinitData(CommonClass.getDate2());
		dd.show();
	}

    /**
     * Holds the car list response; the startup request replaces it on success and leaves it
     * unchanged on failure.
     */
    Message_2202 message_2202=new Message_2202();
    private void initPost(){
		Message_1002 login=CommonMethod_Share.getLogin(myActivity);
		Message_2201 send2201=new Message_2201();
		send2201.EnterpriseCode=login.EnterpriseCode;
		MyHttpReq httpreq=new MyHttpReq(myActivity);
		// The request sends only the enterprise code from the stored login.
		httpreq.getHttpPost("正在获取数据...", send2201, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String result) {
				message_2202=GsonUtil.GsonToBean(result, Message_2202.class);
			}
			@Override
			public void onFailure() {
			}
		});
	}

	private void initPostData() {
		Message_1002 login=CommonMethod_Share.getLogin(myActivity);
		Message_2505 send2505=new Message_2505();
		// If reading any field throws, the error is printed and the request is still posted with
		// the fields set before the failure.
		try {
			send2505.UserName=login.UserName;
			send2505.IsMsg=box_tsxx.isChecked();
			send2505.IsSms=box_fsdx.isChecked();
			send2505.XM=getText(edi_name);
			send2505.BM=getText(edi_bm);
			send2505.WQDD=getText(edi_wqdd);
			send2505.LXDH=getText(edi_lxdh);
			send2505.WQSY=getText(edi_wqsy);
			send2505.WQKSSJ=getText(edi_ccsjks);
			send2505.WQJZSJ=getText(edi_ccsjjs);
            // When the toggle is off, SFDC is 否, CPH is empty and CLID is 0, whatever car was
            // picked earlier.
            if(mrdzTogBtn.isChecked()){ //是否选着是
                send2505.SFDC="是";
				send2505.CPH=Car.Car_PlateNumber;
				send2505.CLID=Car.ID;
            }else{
                send2505.SFDC="否";
				send2505.CPH="";
				send2505.CLID=0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyHttpReq httpreq=new MyHttpReq(myActivity);
		httpreq.getHttpPost("正在上传数据...", send2505, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String result) {
				Message_2506 receive2506=GsonUtil.GsonToBean(result,Message_2506.class);
				// A failed response shows the server's Result text and keeps the form open so it
				// can be sent again.
				if (receive2506.Success) {
					Wqsq_xjActivity.this.setResult(RESULT_OK);
					ShowDialog.showToast(myActivity,"事项提交成功！");
					goback(null);
				}else {
					ShowDialog.showAlert(myActivity, receive2506.Result);
				}
			}
			@Override
			public void onFailure() {
			}
		});
	}
	/**
	 * One listener serves the submit text and the three picker fields, choosing the action by
	 * which view was clicked.
	 */
	View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==title_you) {
                try{
					// The checks run in order; the first empty field shows its toast and stops the
					// submit.
					if(TextUtils.isEmpty(getText(edi_name))){
						ShowDialog.showToast(myActivity,"请填写姓名");
						return;
					}
					if(TextUtils.isEmpty(getText(edi_bm))){
						ShowDialog.showToast(myActivity,"请填写所在部门");
						return;
					}
					if(TextUtils.isEmpty(getText(edi_lxdh))){
						ShowDialog.showToast(myActivity,"请填写联系电话");
						return;
					}
					if(TextUtils.isEmpty(getText(edi_wqdd))){
						ShowDialog.showToast(myActivity,"请填写出勤地点");
						return;
					}
					if(TextUtils.isEmpty(getText(edi_wqsy))){
						ShowDialog.showToast(myActivity,"请填写出勤事由");
						return;
					}
                    // Rejects the form when getDateNum is negative: for example, -1 + 1 = 0 is
                    // below 1, while 0 gives 1 and passes.
                    if(CommonClass.getDateNum(getText(edi_ccsjks),getText(edi_ccsjjs))+1<1){
						ShowDialog.showToast(myActivity,"请选择正确的出差时间");
                    	return;
					}
                    // A car is required only while the toggle is on.
                    if(mrdzTogBtn.isChecked()){
                        if(TextUtils.isEmpty(getText(edi_clxz))){
							ShowDialog.showToast(myActivity,"请选择车辆");
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
				}
				initPostData();
			}
			if(v==edi_ccsjks) {
				initDataDialog(edi_ccsjks);
			}
			if(v==edi_ccsjjs) {
				initDataDialog(edi_ccsjjs);
			}
			if(v==edi_clxz) {
				initCLDialog();
			}
		}
	};
}
