/*
 * Shows one notice in detail and lets the user sign for it. The notice ID comes from a VIEW link
 * whose "2004ID" query parameter is DES-decoded, or from the "id" extra, which overrides it. When
 * the "qssx" extra is "1" the user must sign first; otherwise initData posts a Message_2003
 * request and fills a WebView, the attachment list, the sign button and the calendar bar from the
 * Message_2004 reply. Signing posts a Message_2005 with the reply text and, on success, reloads
 * through initData. TzggId and message_2004 are shared state that the click handlers read after a
 * load.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2006;
import com.ixvoro.yidongbangong_lhjwt.demo.NewCalendar;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.BhyyDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.DESUtil;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Tzgg_xqActivity extends BaseActivity {
	private TextView title;
	private RelativeLayout maintitle;
	private String appVersion;


private WebView xxyd_web;
	private ListView list_fj;
	private AAComAdapter<FujianList> fjadapter;
	private List<FujianList> listfj = new ArrayList<>();
	private List<FujianList> fujianLists = new ArrayList<>();


	private LinearLayout lin_tjrc;
	private Button btn_tjrc;

    /**
     * Title-bar action that opens the sign dialog; initData and initReceive set its text and
     * disable it once the notice is signed.
     */
    private TextView title_you;//签收


    private String shouye;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		setContentView(R.layout.tzgg_xqactivity);
		maintitle = getRela(R.id.main_title);
		appVersion = CommonClass.getappVersion(Tzgg_xqActivity.this);
		// Only the exact value "政务版" picks the zwb colour; any other value gets the qyb colour.
		if (appVersion.equals("政务版")) {
			maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
		} else {
			maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
		}
		title = getTe(R.id.title_text);
		title.setText("通知公告详情");
		title_you = getTe(R.id.title_you);
        title_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDialog();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                // The link carries the ID DES-encoded, the same form btn_tjrc builds for calendar
                // entries. If decoding throws, an alert is shown and onCreate stops before
                // initView, so no views are wired.
                String ID = uri.getQueryParameter("2004ID");
                try {
                    TzggId = DESUtil.decode(ID);

                } catch (Exception E) {
                    ShowDialog.showAlertfinish(myActivity, "异常提示：", "数据异常，获取详情失败，请不要修改超链接");
                    return;
                }
            }
        }

//获取跳转的值
        if(!TextUtils.isEmpty(getInt("id"))){
            TzggId=getInt("id");
        }

        initView();
        //展示数据
        if(!TextUtils.isEmpty(getInt("qssx"))){
            Qssx =getInt("qssx");
        }

        // "1" means the content is hidden until signed: confirming opens the sign dialog, whose
        // success path calls initData, and cancelling calls goback(null). Any other value loads at
        // once.
        if(Qssx.equals("1"))
        {
            ShowDialog.showTwoBtn(myActivity,"温馨提示：","该详细内容需要签收后才能查看，确定签收吗？","确定","取消",new ShowDialog.showTwoBtnfaec() {
                @Override
                public void Clickpos() {
                    initDialog();
                }

                @Override
                public void Clickneg() {
                    goback(null);
                }
            });
        }else{
            initData();
        }


	}
	private void initView(){
		xxyd_web = getWeb(R.id.xxyd_web);  //id
		list_fj = getListview(R.id.list_fj);
        lin_tjrc = getLine(R.id.lin_tjrc);
        btn_tjrc = getBtn(R.id.btn_tjrc);
		// Starts bound to listfj, and initData later swaps in fujianLists via resetData. The
		// delete icon shows only when item.bool is true, and initData sets it false for every
		// attachment.
		fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, listfj, true) {

			@Override
			public void convert(com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder holder, FujianList item) {
				holder.setText(R.id.tv_fjbh, "附件：");
				holder.setText(R.id.tv_fjname, item.Name);
				ImageView img_del = holder.getImage(R.id.img_del);
				if (item.bool) {
					img_del.setVisibility(View.VISIBLE);
				} else {
					img_del.setVisibility(View.GONE);
				}
			}
		};
		list_fj.setAdapter(fjadapter);
		list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's GUID and Name are handed to FileAttachURL.getFuJian, which is given
				// this activity as context.
				FileAttachURL.getFuJian(Tzgg_xqActivity.this, fjadapter.getItem(position).GUID, fjadapter.getItem(position).Name);
			}
		});

        btn_tjrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same date check that initData uses to show the bar is repeated at click
                // time. message_2004 is set only by a successful load.
                if(CommonClass.getDatemiddle2(CommonClass.getDateTime3(),message_2004.SJ)){
                    NewCalendar newCalendar = new NewCalendar(myActivity);
                    newCalendar.setTitle( message_2004.Title+message_2004.ID);
                    newCalendar.setMsgDd( message_2004.NR);
                    try {
                        String s = message_2004.ID+"";
                        // The encoded ID matches what onCreate decodes from a "2004ID" link. If
                        // encoding throws, the entry falls back to the bare content with no link.
                        String encode = DESUtil.encode(s);

                        newCalendar.setMsg(message_2004.NR+"，"+"点击查看详情"+"http://Announcements.com/openApp?2004ID="+encode);
                    } catch (Exception e) {
                        newCalendar.setMsg(message_2004.NR);

                    }
                    newCalendar.setTime( message_2004.SJ);
                    newCalendar.setData();

                }else{
                    ShowDialog.showToast(myActivity,"超过时间不能创建日程");
                }




            }
        });
	}
	/**
	 * Replaced by the intent, then by the reply's ID. Integer.valueOf parses it before each
	 * request, so it must hold a decimal integer.
	 */
	private String TzggId="0";//通知公告ID
    /**
     * Sign-first flag from the "qssx" extra; "0" means load at once.
     */
    private String Qssx="0";

 	 private void initData() {
		 Message_1002 mess = CommonMethod_Share.getLogin(Tzgg_xqActivity.this);//获取用户信息

		 if (mess == null) {
			 ShowDialog.showToast(myActivity, "请重新登录");
			 return;
		 }
		 Message_2003 s2003 = new Message_2003();
		 // TzggId is parsed here, so a non-numeric ID throws before any request is sent.
		 s2003.Notice_ID=Integer.valueOf(TzggId);
		 s2003.UserName=mess.UserName;

		 MyHttpReq http = new MyHttpReq(myActivity);

		 http.getHttpPost("正在获取数据...", s2003, true, new MyHttpReq.httpDataPost() {
			 @Override
			 public void onSuccess(String body) {
				 message_2004 = GsonUtil.GsonToBean(body, Message_2004.class);
				 // Stored back so a later sign request uses the ID the server returned.
				 TzggId=String.valueOf(message_2004.ID);
                 // The calendar bar is shown only when SJ and NR are both non-empty and the date
                 // check passes.
                 if(!TextUtils.isEmpty(message_2004.SJ)&&!TextUtils.isEmpty(message_2004.NR)
				 && CommonClass.getDatemiddle2(CommonClass.getDateTime3(),message_2004.SJ)){
                 lin_tjrc.setVisibility(View.VISIBLE);
                 }else{
                     lin_tjrc.setVisibility(View.GONE);
                 }

                 // Only the exact value "是" marks the notice as signed and disables the button.
                 if(message_2004.hasCheck.equals("是")) {
                     title_you.setText("已签收");
                     title_you.setEnabled(false);
                 }else{
                     title_you.setText("签收");
                     title_you.setEnabled(true);
                 }
                 xxyd_web.loadDataWithBaseURL(null, getdata(message_2004), "text/html", "utf-8", null);   // html内容的填充加载
                 // Rebuilt from scratch on each load, so reloading after signing does not
                 // duplicate rows. The list becomes visible only if at least one attachment
                 // exists; with none it keeps its earlier visibility.
                 fujianLists.clear();
                 for (int i = 0; i < message_2004.retFileAttachment.size(); i++) {
                     list_fj.setVisibility(View.VISIBLE);


                     FujianList ff = new FujianList();
                     ff.Name = message_2004.retFileAttachment.get(i).Name;
                     ff.GUID = message_2004.retFileAttachment.get(i).GUID;
                     ff.bool=false;

                     fujianLists.add(ff);
                 }
                 fjadapter.resetData(fujianLists);

                                          }

			 @Override
			 public void onFailure() {

			 }
		 });
     }
	private String getdata(Message_2004 m) {
		String result = "";
		try {
			InputStream bais = this.getAssets().open("xxydxq.html");
			byte[] readInputStream = CommonClass.readInputStream(bais);
			String s = new String(readInputStream);
			result = s.replace("@title", m.Title == null ? "" : m.Title).replace("@time", "发布人:" + m.RealName + "　发布时间:" + m.AddTime).replace("@content", m.NContent == null ? "" : m.NContent);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}
    Message_2004 message_2004;
//签收弹窗
 	private void initDialog() {

		// The text the user types is passed to initReceive when the dialog finishes.
		BhyyDialog bhyyDialog = new BhyyDialog(myActivity);
		bhyyDialog.setOnclick(new BhyyDialog.OnTextclick() {
			@Override
			public void onFinishText(String s) {
				initReceive(s);
			}
		});
		bhyyDialog.setTitleText("签收");
		bhyyDialog.setHintText("请输入签收回复内容");
		bhyyDialog.setIsText(false);
		bhyyDialog.show();


	}
    //签收执行
  	private void initReceive(final String txt) {


		// Signs for the notice in TzggId with the user's reply text.
		Message_1002 mess = CommonMethod_Share.getLogin(Tzgg_xqActivity.this);//获取用户信息
		if (mess == null) {
			ShowDialog.showToast(myActivity, "请重新登录");
			return;
		}
		Message_2005 s2005 = new Message_2005();
		s2005.Notice_ID=Integer.valueOf(TzggId);
		s2005.UserName=mess.UserName;
		s2005.ReceiveInfo=txt;
		MyHttpReq http = new MyHttpReq(myActivity);

		http.getHttpPost("正在签收...", s2005, true, new MyHttpReq.httpDataPost() {
			@Override
			public void onSuccess(String body) {
				 Message_2006 s2006=GsonUtil.GsonToBean(body, Message_2006.class);
                // RESULT_OK tells the calling screen the notice was signed. The button is disabled
                // immediately, and initData then loads the content, which is how a sign-first
                // notice becomes visible. On refusal, the server's Result text is shown.
                if(s2006.Success){
                    setResult(Activity.RESULT_OK);

                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                    ShowDialog.showToast(myActivity,"签收成功");
                    initData();
                }else{
                    ShowDialog.showAlert(Tzgg_xqActivity.this,s2006.Result);
                }

			}

			@Override
			public void onFailure() {

			}
		});

                            }

					}
