/*
 * Form for entering one meeting participant by hand. Tapping "添加" checks that a name is given and
 * that the phone number is exactly 11 characters long. It then builds a Joiner with JoinType 1 and
 * returns it as JSON under "json" with RESULT_OK, which the caller reads in its request-4009
 * handler.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_4009;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

/**
 * 会议通知 报名requestCode =4009
 * 请假requestCode =4009
 */
public class Hytz_bmqj_tjryActivity extends BaseActivity {
    private RelativeLayout maintitle;
    private String appVersion;
    private TextView title,title_you;
    private EditText edi_dw,edi_xm,edi_zw,edi_lxdh,edi_bz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hytz_bmqj_tjryactivity);
        maintitle =getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(this);
        // Only an exact match of the version string picks the first title colour.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title =getTe(R.id.title_text);
        title.setText("人员信息");
        title_you=getTe(R.id.title_you);
        title_you.setText("添加");
        title_you.setOnClickListener(onClick);
        initView();
    }
    private void initView() {
        edi_xm=(EditText)findViewById(R.id.edi_xm);
        edi_dw=(EditText)findViewById(R.id.edi_dw);
        edi_zw=(EditText)findViewById(R.id.edi_zw);
        edi_lxdh=(EditText)findViewById(R.id.edi_lxdh);
        edi_bz=(EditText)findViewById(R.id.edi_bz);
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==title_you){//添加人员

                // Checks run in order and stop at the first failure, so only one toast is shown
                // per tap.
                if (TextUtils.isEmpty(getText(edi_xm))){
                    ShowDialog.showToast(myActivity, "请填写姓名！");
                    return;
                }
                if (TextUtils.isEmpty(getText(edi_lxdh))){
                    ShowDialog.showToast(myActivity, "请填写联系电话！");
                    return;
                }
                // Only the length is checked, so any 11 characters pass, for example
                // "12345678901".
                if (getText(edi_lxdh).length()!=11){
                    ShowDialog.showToast(myActivity, "请输入11位有效手机号！");
                    return;
                }
                Message_4009.Joiner joiner = new Message_4009.Joiner();
                // JoinType 1 is the same value that the caller gives to contacts picked from the
                // address book.
                joiner.JoinType=1;
                joiner.Name=getText(edi_xm);
                // Department, post and remark are optional and may be empty strings; the caller
                // adds the remark line only when it is non-empty.
                joiner.Unit=getText(edi_dw);
                joiner.Post=getText(edi_zw);
                joiner.Tel=getText(edi_lxdh);
                joiner.Remark=getText(edi_bz);

                Intent intent = new Intent();
                // The key "json" must match the extra the caller reads when it gets the result.
                intent.putExtra("json", GsonUtil.GsonString(joiner));
                setResult(RESULT_OK,intent);
                goback(null);


            }
        }
    };

}
