/*
 * Builds a fill-in form at runtime from a template passed in as JSON, checks that every field is
 * filled, and sends the completed template on to the next screen. onCreate parses the "item" extra
 * into a Templates object and its Form list. initView then creates one labelled input per Form
 * (single or multiple choice, number, amount, date, time or free text) and gives each input the
 * Form's Index as its view id. The finish button set up in initListener reads each input back by
 * that id, puts the values into the template's bracketed placeholders and into the Form list, and
 * serializes both again. A successful result from the next screen under request code 9005 is
 * passed back to this screen's caller.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Form;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_9014;
import com.ixvoro.yidongbangong_lhjwt.demo.NumberToCN;
import com.ixvoro.yidongbangong_lhjwt.secutil.DataDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.TimeDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Xtsp_xjxtModeActivity extends BaseActivity {
    /**
     * Field definitions parsed from the template's Form string; stays empty when no "item" extra
     * arrives, and the form then shows no field rows.
     */
    private List<Form> listsp = new ArrayList<>();
    /**
     * Starts as an empty Templates so initView and the finish button can read it without an
     * incoming template; its Template and Form are overwritten only once validation passes.
     */
    private Message_9014.Templates taTemplates = new Message_9014.Templates();
    private TextView title,tv_right;
    private RelativeLayout maindes;
    /**
     * Selects the title-bar background in initView; when empty, the layout's own background is
     * kept.
     */
    private String appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjsp_mode);
        appVersion = CommonClass.getappVersion(myActivity);
        // getInt("item") yields the template JSON string here; the fields keep their empty
        // defaults when it is empty.
        if(!TextUtils.isEmpty(getInt("item"))) {
            taTemplates = GsonUtil.GsonToBean(getInt("item"),Message_9014.Templates.class);
            // The Form list is itself a JSON string inside the template, so it needs a second
            // parse.
            listsp = GsonUtil.GsonToList(taTemplates.Form,Form.class);
        }
        // initView must run first, because the finish button looks up inputs by ids that initView
        // assigns.
        initView();
        initListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title_text);
        tv_right = (TextView) findViewById(R.id.title_you);
        maindes = (RelativeLayout)findViewById(R.id.main_title);
        title.setText("填写模板");
        tv_right.setText("完成");
        // The remark and all field rows go into this one vertical container, which becomes the
        // ScrollView's single child at the end.
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.xtsp_rl_press);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params2);
        if(!TextUtils.isEmpty(appVersion)){
            // Only an exact "政务版" selects this background; any other non-empty value selects the
            // other one.
            if(appVersion.equals("政务版")){
                maindes.setBackgroundResource(R.drawable.xjspmode_title_zwb);
            }else{
                maindes.setBackgroundResource(R.drawable.xjspmode_title_qyb);
            }
        }
        if(!TextUtils.isEmpty(taTemplates.Remark)) {
            TextView rem = new TextView(this);
            rem.setText(taTemplates.Remark);
            rem.setTextAppearance(this, R.style.xtsp_textv3);
            rem.setGravity(Gravity.LEFT);
            rem.setPadding(20,5,20,0);
            layout.addView(rem);
        }
        for(final Form fo:listsp){
            TextView txx = new TextView(this);
            LinearLayout.LayoutParams parm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txx.setLayoutParams(parm1);
            // An empty grey TextView at full width serves as a separator strip above each field
            // row.
            txx.setBackgroundColor(0xffcccccc);
            layout.addView(txx);
            LinearLayout middle = new LinearLayout(this);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setBackgroundResource(R.drawable.xtsp_rl_press);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            middle.setLayoutParams(params3);
            middle.setClickable(true);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(20,5,20,0);
            TextView title = new TextView(this);
            title.setText(fo.KeyName);
            title.setTextAppearance(this, R.style.xtsp_textv2);
            middle.addView(title);
            // xuanze gets one entry per Form in list order, and both choice types read it back at
            // Index-1. Each Form's Index must therefore equal its 1-based position in listsp.
            xuanze.add(fo.DefaultValue);
            if(fo.KeyType.equals("单选")){    //单选
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_xz, null);
                final EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_xz);
                // The Index becomes the view id, which is the key the finish button and the date
                // and time dialogs use to find this input again.
                editText.setId(fo.Index);
                editText.setFocusable(false);//不获取焦点
                editText.setInputType(InputType.TYPE_NULL);//隐藏软键盘
                // DefaultValue holds comma-separated options. For example, "A,B,C" shows "A" until
                // another option is picked.
                editText.setText(xuanze.get(fo.Index-1).split(",")[0]);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Xtsp_xjxtModeActivity.this);
                        builder.setTitle("单选");
                        // The options are split again on every click, from the stored string found
                        // through the clicked view's id.
                        final String[] danxuan = xuanze.get(v.getId()-1).split(",");
                        builder.setItems(danxuan, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editText.setText(danxuan[which]);
                            }
                        });
                        builder.show();
                    }
                });
                middle.addView(view);
            }else if(fo.KeyType.equals("多选")){   //多选
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_xz, null);
                final EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_xz);
                editText.setId(fo.Index);
                editText.setFocusable(false);//不获取焦点
                editText.setInputType(InputType.TYPE_NULL);//隐藏软键盘
                // Shows the first option at first, as single choice does, but confirming the
                // dialog replaces it with the joined selections.
                editText.setText(xuanze.get(fo.Index-1).split(",")[0]);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Xtsp_xjxtModeActivity.this);
                        builder.setTitle("多选");
                        final String[] duoxuan = xuanze.get(v.getId()-1).split(",");
                        //每次打开时选项都未勾选，清掉上次未确认的选择
                        checkBoxData.clear();
                        // A null checked array opens every box unticked, matching the cleared
                        // list. Each tick appends its option and each untick removes it, so the
                        // list keeps the order of ticking.
                        builder.setMultiChoiceItems(duoxuan, null, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    checkBoxData.add(duoxuan[which]);
                                } else {
                                    checkBoxData.remove(duoxuan[which]);
                                }
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                editText.setText("");
                                // With A and then C ticked, toString gives "[A, C]", and cutting
                                // the first and last characters leaves "A, C". Confirming with
                                // nothing ticked gives "[]", which becomes an empty field that
                                // fails the empty check.
                                editText.setText(checkBoxData.toString().substring(1,checkBoxData.toString().length()-1));
                                checkBoxData.clear();
                            }
                        });
                        // Cancel leaves the text unchanged; unconfirmed ticks stay in checkBoxData
                        // until the next open clears them.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                });
                middle.addView(view);
            }else if(fo.KeyType.equals("数字")){  //数字
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_number, null);
                EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_ednumber);
                // Only a hint is set, so the text stays empty, and fails the finish check, until
                // the user types.
                editText.setHint(fo.DefaultValue);
                editText.setId(fo.Index);
                middle.addView(view);
            }else if(fo.KeyType.equals("大写金额")) {   //金额
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_date, null);
                final EditText editText = (EditText) view.findViewById(R.id.xxsb_ited_eddate);
                final EditText editText2 = (EditText) view.findViewById(R.id.xxsb_ited_eddate2);
                // The first field is where the amount is typed; it uses the phone input class.
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                // Only the second field gets the Index id, so the finish button reads and submits
                // the uppercase text, not the typed digits.
                editText2.setId(fo.Index);
                editText.setHint(fo.DefaultValue);
                // Every edit converts the first field's full current text again, so the second
                // field always follows the latest input.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // Any text that does not parse as a double throws, and the catch
                            // clears editText2 so no stale conversion remains.
                            BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(editText.getText().toString().trim()));
                            // The parsed double is wrapped in a BigDecimal before NumberToCN turns
                            // it into the uppercase monetary text; typing "12.5" passes 12.5.
                            String result = NumberToCN.number2CNMontrayUnit(bigDecimal);
                            editText2.setText(result);
                        } catch(Exception e){
                            e.printStackTrace();
                            editText2.setText("");
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // A field emptied by deleting digits fails to parse and clears the
                        // uppercase text. Clearing it on focus loss keeps the two fields
                        // consistent.
                        if (!hasFocus) {
                            if(editText.getText().toString().trim().equals("")) {
                                editText2.setText("");
                            }
                        }
                    }
                });
                middle.addView(view);
            }else if(fo.KeyType.equals("日期")){    //日期
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_date, null);
                final EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_eddate);
                editText.setId(fo.Index);
                editText.setFocusable(false);//不获取焦点
                editText.setInputType(InputType.TYPE_NULL);//隐藏软键盘
                // The field starts with the text from CommonClass.getDate2(); a tap opens the date
                // picker for this field.
                editText.setText(CommonClass.getDate2());
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        // Passes this view's id, the Form's Index, so showDateDialog can find the
                        // field again.
                        showDateDialog(id);
                    }
                });
                middle.addView(view);
            }else if(fo.KeyType.equals("开始日期")){   //开始日期
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_date, null);
                EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_eddate);
                editText.setId(fo.Index);
                editText.setFocusable(false);//不获取焦点
                // Start and end dates differ from the plain date field only in using the datetime
                // input class; the picker flow is the same.
                editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                editText.setText(CommonClass.getDate2());
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        showDateDialog(id);
                    }
                });
                middle.addView(view);
            }else if(fo.KeyType.equals("结束日期")){  //结束日期
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_date, null);
                EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_eddate);
                editText.setId(fo.Index);
                editText.setFocusable(false);//不获取焦点
                editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                editText.setText(CommonClass.getDate2());
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        showDateDialog(id);
                    }
                });
                middle.addView(view);
            }else if(fo.KeyType.equals("时间")){    //时间
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_date, null);
                final EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_eddate);
                editText.setId(fo.Index);
                editText.setFocusable(false);//不获取焦点
                editText.setInputType(InputType.TYPE_NULL);//隐藏软键盘
                // The field starts with CommonClass.getTime2(); a tap opens the time dialog
                // instead of the date picker.
                editText.setText(CommonClass.getTime2());
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        showTimeDialog(id);
                    }
                });
                middle.addView(view);
            }else{  //文本输入
                // Any KeyType not matched above gets a text field with DefaultValue as its hint
                // only, so it too starts empty.
                View view = LayoutInflater.from(this).inflate(R.layout.xxsb_item_text, null);
                EditText editText = (EditText)view.findViewById(R.id.xxsb_ited_edtext);
                editText.setId(fo.Index);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint(fo.DefaultValue);
                middle.addView(view);
            }
            // Each row is added right after its separator, keeping the order separator, title,
            // input for every Form.
            layout.addView(middle);
        }
        ScrollView scl = (ScrollView)findViewById(R.id.xxsb_scr);
        // The container is attached only after all rows are built.
        scl.addView(layout);
    }

    private void initListener() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the stored template on every press. Because taTemplates.Template
                // changes only on success, a failed attempt leaves its placeholders intact for the
                // next try.
                String remark = taTemplates.Template;
                String error = "";
                for(final Form fo:listsp){
                    // Finds the input by the id given in initView; for an amount field this is the
                    // uppercase field.
                    EditText editText =(EditText)findViewById(fo.Index);
                    // Messages build up rather than stopping at the first blank, so one alert
                    // lists every empty field, one "<name>不能为空" line each.
                    if(editText.getText().toString().length()==0){
                        error = error + fo.KeyName + "不能为空\n";
                    }else{
                        if(fo.KeyName.equals("费用说明")){
                            // For the field named 费用说明, line breaks become <br> in both the
                            // template text and the stored Value.
                            String bk = editText.getText().toString().replace("\n","<br>");
                            remark = remark.replace("["+fo.KeyName+"]",bk);
                            fo.Value = bk;
                        }else {
                            fo.Value = editText.getText().toString();
                            // String.replace swaps every "[KeyName]" occurrence. For example, the
                            // template "事由：[事由]" with the value "出差" becomes "事由：出差".
                            remark = remark.replace("[" + fo.KeyName + "]", editText.getText().toString());
                        }
                    }
                }
                // Any blank field blocks the submit and only shows the alert; Values already set
                // on the Forms are overwritten on the next attempt.
                if(error.length()>0){
                    ShowDialog.showAlert(Xtsp_xjxtModeActivity.this,error);
                }else {
                    taTemplates.Template = remark;
                    // The Form list is serialized again so that the Values just stored travel with
                    // the filled template.
                    taTemplates.Form = GsonUtil.GsonString(listsp);
                    Map<String,String> xinxi = new HashMap<>();
                    xinxi.put("item", GsonUtil.GsonString(taTemplates));
                    // Sends the updated template under the "item" key with request code 9005, the
                    // code onActivityResult waits for.
                    BaseActivity.setIntPutfou(Xtsp_xjxtActivity.class,xinxi, 9005);
                }
            }
        });
    }

    //显示日期对话框
    private void showDateDialog(int id) {
        // The id is a field's Index; the EditText is captured so the picker callback can write the
        // chosen date into it.
        final EditText editText =(EditText)findViewById(id);
        DataDialog dialogData = new DataDialog(this, new DataDialog.DataListener() {
            @Override
            public void onData(String data) {
                editText.setText(data);
            }
        });
        // The picker is seeded with the field's current text, so it opens on the date already
        // shown.
        dialogData.setinitData(editText.getText().toString());
        dialogData.show();
    }

    //时间对话框
    private void showTimeDialog(int id) {
        final EditText editText =(EditText)findViewById(id);
        TimeDialog dialogTime = new TimeDialog(this, new TimeDialog.TimeListener() {
            @Override
            public void onTime(String time) {
                editText.setText(time);
            }
        });
        // The time dialog is seeded with the field's current text, as the date picker is.
        dialogTime.setinitTime(editText.getText().toString(),true);
        dialogTime.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only an OK result for request 9005 is handled; any other result leaves this screen
            // open.
            if (requestCode == 9005) {
                // Reports success to this screen's own caller before goback(null) is called.
                setResult(RESULT_OK);
                goback(null);
            }
        }
    }
    /**
     * Holds each Form's DefaultValue in listsp order, read by position by the choice fields' click
     * handlers.
     */
    List<String> xuanze = new ArrayList<>();
    /**
     * Pending multiple-choice selection, shared by all multiple-choice fields; it is cleared when
     * a dialog opens and after confirming.
     */
    List<String> checkBoxData = new ArrayList<>();

}
