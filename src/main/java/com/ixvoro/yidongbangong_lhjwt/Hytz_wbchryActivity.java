/*
 * Edits a list of people from outside the organisation, each with a name and a phone number, for a
 * meeting. Any earlier list arrives as JSON under "rylist" and seeds outSysPerson. The form adds
 * entries, each row's delete icon removes one after confirmation, and both paths re-feed the
 * adapter and switch the list view's visibility. Tapping "确定" returns the whole current list as
 * JSON under the same "rylist" key with RESULT_OK.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4007;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部人员
 */
public class Hytz_wbchryActivity extends BaseActivity {
    private RelativeLayout maintitle;
    private TextView title,title_you;
    private String appVersion;
    private ScrollView scr_main;
    private LinearLayout lin_tjry;
    private EditText edi_xm,edi_lxdh;
    private Button btn_ok;
    private ListView mlistview;
    /**
     * The edited list; it is replaced by the parsed list when an earlier one is passed in, and it
     * is what gets returned.
     */
    private List<Message_4007.OutSysPerson> outSysPerson = new ArrayList<>();
    private AAComAdapter<Message_4007.OutSysPerson> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hytz_wbchryactivity);
        maintitle =getRela(R.id.main_title);
        title =getTe(R.id.title_text);
        title.setText("外部参会人员");
        title_you=getTe(R.id.title_you);
        title_you.setText("确定");
        title_you.setOnClickListener(onClick);
        // A missing or empty "rylist" keeps the empty list.
        if (!TextUtils.isEmpty(getInt("rylist"))){
            outSysPerson= GsonUtil.GsonToList(getInt("rylist"),Message_4007.OutSysPerson.class);
        }

        appVersion = CommonClass.getappVersion(this);
        initView();
    }
    private void initView(){
        scr_main=(ScrollView)findViewById(R.id.scr_main);
        lin_tjry=(LinearLayout)findViewById(R.id.lin_tjry);
        edi_xm=(EditText)findViewById(R.id.edi_xm);
        edi_lxdh=(EditText)findViewById(R.id.edi_lxdh);
        btn_ok=(Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(onClick);
        mlistview= getListview(R.id.mlistview);
        // The adapter starts empty and gets outSysPerson at the resetData call below.
        adapter = new AAComAdapter<Message_4007.OutSysPerson>(myActivity,R.layout.hytz_qjbmitem, new ArrayList<Message_4007.OutSysPerson>(),true) {
            @Override
            public void convert(AAViewHolder holder, final Message_4007.OutSysPerson person) {
                holder.setText(R.id.tv_xm,person.Name);
                holder.setText(R.id.tv_lxdh,person.Tel);
                holder.getImage(R.id.img_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowDialog.showTwoBtn(myActivity, "温馨提示：", "是否删除该参会人员？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                            @Override
                            public void Clickpos() {
                                // List.remove(Object) drops the first element equal to the row's
                                // bound person, then the adapter is re-fed.
                                outSysPerson.remove(person);
                                adapter.resetData(outSysPerson);
                                // Removing the last person hides the list; initChry or the startup
                                // check show it again once it has entries.
                                if (outSysPerson.size()==0){
                                    mlistview.setVisibility(View.GONE);
                                }
                            }
                            @Override
                            public void Clickneg() {
                            }
                        });
                    }
                });
            }
        };
        adapter.resetData(outSysPerson);
        mlistview.setAdapter(adapter);
        // Shows the list at startup only when earlier entries were passed in.
        if (outSysPerson.size()>0){
            mlistview.setVisibility(View.VISIBLE);
        }
        // The version string picks both the title colour and the matching add-button background.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
            btn_ok.setBackgroundResource(R.drawable.button_yj_zwbbg);
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
            btn_ok.setBackgroundResource(R.drawable.button_yj_zsdbg);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==btn_ok){
                initChry();
            }
            // The current list is returned even when it is empty, so the caller can clear earlier
            // entries.
            if (view==title_you){//确定
                Intent intent = new Intent();
                intent.putExtra("rylist",GsonUtil.GsonString(outSysPerson));
                setResult(RESULT_OK,intent);
                goback(null);
            }
        }
    };

    private void initChry(){
        // Same checks as the single-person form: a name is required, and the phone number must be
        // exactly 11 characters, which is checked by length only.
        if (TextUtils.isEmpty(getText(edi_xm))){
            ShowDialog.showToast(myActivity, "请填写姓名！");
            return;
        }
        if (TextUtils.isEmpty(getText(edi_lxdh))){
            ShowDialog.showToast(myActivity, "请填写联系电话！");
            return;
        }
        if (getText(edi_lxdh).length()!=11){
            ShowDialog.showToast(myActivity, "请输入11位有效手机号！");
            return;
        }
        Message_4007.OutSysPerson person = new Message_4007.OutSysPerson();
        person.Name=getText(edi_xm);
        person.Tel=getText(edi_lxdh);

        // New people are appended, and the list view is made visible because it now has at least
        // one row.
        outSysPerson.add(person);
        adapter.resetData(outSysPerson);
        if (outSysPerson.size()>0){
            mlistview.setVisibility(View.VISIBLE);
        }
        // The fields are cleared so the next person can be typed in straight away.
        edi_xm.setText("");
        edi_lxdh.setText("");
        // The keyboard is shown and then hidden at once, so it ends up closed after an add.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(lin_tjry, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(lin_tjry.getWindowToken(), 0);
        // Scrolls so the input area stays in view after a row has been added.
        scrollToBottom(scr_main,lin_tjry);
    }
    /**
     * 滚动到底部
     */
    public static void scrollToBottom(final View scroll, final View inner) {
        // A new Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        Handler mHandler = new Handler();

        // Posting defers the scroll until messages already queued, such as the layout pass after
        // the list change, have run, so the measured heights are current.
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                // Scroll target is the inner view's measured height minus the scroll view's
                // height, clamped at 0: for example 1200 − 800 gives 400, while 500 − 800 gives
                // −300, which becomes 0.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scroll. scrollTo(0, offset);

            }
        });
    }



}
