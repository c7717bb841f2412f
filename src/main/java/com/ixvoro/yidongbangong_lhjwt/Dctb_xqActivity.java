/*
 * Shows the detail of one notice fetched from the server. The screen reads "id" and "qssx" from
 * its launch data through getInt and colours the title bar by app version. When qssx is "1" the
 * user must first agree to sign; confirming posts a sign request whose success triggers the detail
 * load, and cancelling leaves the screen. Otherwise the detail loads at once. The detail response
 * fills an asset HTML template shown in the WebView and an attachment list whose rows open files
 * through FileAttachURL.getFuJian, while the title bar's right button signs at any time and is
 * disabled once signed.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1803;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1804;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1805;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2006;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Dctb_xqActivity extends BaseActivity {
    private WebView xxyd_web;//详情网页显示
    private RelativeLayout maintitle;
    private TextView title,title_you;
    private String appVersion;
    private ListView list_fj;
    /**
     * Only the adapter's starting list; later attachment updates reach the adapter through
     * resetData with fujianLists.
     */
    private List<FujianList> listfj=new ArrayList<FujianList>();
    private AAComAdapter<FujianList> fjadapter;//附件adapter
    private List<FujianList> fujianLists=new ArrayList<FujianList>();
    /**
     * Parsed with Integer.valueOf for both the detail and the sign request, and overwritten with
     * the ID from each detail response.
     */
    private String TzggId="0";//通知公告id
    /**
     * The check below is an exact string match, so an absent or empty extra keeps "0" and the
     * detail loads without asking to sign.
     */
    private String Qssx="0";//1：签收 可以网上查看，没签收时不能网上查看
    private String shouye;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzgg_xqactivity);
        maintitle= getRela(R.id.main_title);
        appVersion= CommonClass.getappVersion(this);
        // An exact match against one fixed label picks the first colour resource; every other
        // value gets the second.
        if(appVersion.equals("政务版")){
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        }else{
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        // 获得标题上的控件
        title =getTe(R.id.title_text);
        // 为控件复制
        title.setText("督查通报详情");
        title_you=getTe(R.id.title_you);
        //为右上按钮添加点击事件
        title_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing is reachable from this button even when qssx was not "1"; after a
                // successful sign the button is disabled.
                initReceive();
            }
        });
        //获取id
        if(!TextUtils.isEmpty(getInt("id"))){
            TzggId=getInt("id");
        }
        // 初始化控件
        initView();
        //获取qssx
        if(!TextUtils.isEmpty(getInt("qssx"))){
            Qssx=getInt("qssx");
        }
        //调接口加载数据
        if(Qssx.equals("1")) {
            ShowDialog.showTwoBtn(myActivity,"温馨提示：", "该详细内容需要签收后才能查看，确定签收吗？",
                    "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                @Override
                public void Clickpos() {
                    initReceive();
                }

                @Override
                public void Clickneg() {
                    // Declining the prompt closes the screen, so unsigned content is never
                    // requested.
                    goback(null);
                }
            });
        }else{
            initData();
        }
    }
    private void initView() {
        xxyd_web = getWeb(R.id.xxyd_web);//详情网页显示
        list_fj= getListview(R.id.list_fj);
        fjadapter = new AAComAdapter<FujianList>(myActivity,R.layout.fujian, listfj,true){
            @Override
            public void convert(AAViewHolder holder, FujianList item) {
                holder.setText(R.id.tv_fjbh,"附件：");
                holder.setText(R.id.tv_fjname,item.Name);
                ImageView image=holder.getImage(R.id.img_del);
                if(item.bool==true){
                    image.setVisibility(View.VISIBLE);
                }else{
                    image.setVisibility(View.GONE);
                }
            }
        };
        list_fj.setAdapter(fjadapter);
        //附件点击事件
        list_fj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileAttachURL.getFuJian(Dctb_xqActivity.this,fjadapter.getItem(position).GUID,fjadapter.getItem(position).Name);
            }

        });
    }
    private void initData() {
        Message_1002 login= CommonMethod_Share.getLogin(this);
        Message_1803 message_1803=new Message_1803();
        message_1803.Notice_ID=Integer.valueOf(TzggId);
        message_1803.UserName=login.UserName;
        new MyHttpReq(myActivity).getHttpPost("正在获取数据...",message_1803,true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                message_1804 = GsonUtil.GsonToBean(data,Message_1804.class);
                // The ID from the response replaces the one from the launch data, so a later sign
                // request uses the server's value.
                TzggId= String.valueOf(message_1804.ID);
                // An exact match on hasCheck marks the notice as signed and disables the button;
                // any other value leaves signing available.
                if(message_1804.hasCheck.equals("是")){
                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                }else{
                    title_you.setText("签收");
                    title_you.setEnabled(true);
                }
                // getdata returns an empty string when the template cannot be read, which loads a
                // blank page.
                xxyd_web.loadDataWithBaseURL(null,getdata(message_1804),"text/html","utf-8",null);
                // Cleared first so that a second load, after signing, does not append the same
                // attachments again.
                fujianLists.clear();
                for (int i = 0; i < message_1804.retFileAttachment.size(); i++) {
                    // Set visible inside the loop, so the list only becomes visible when at least
                    // one attachment arrives.
                    list_fj.setVisibility(View.VISIBLE);
                    FujianList f=new FujianList();
                    f.Name=message_1804.retFileAttachment.get(i).Name;
                    f.GUID=message_1804.retFileAttachment.get(i).GUID;
                    f.bool=false;
                    fujianLists.add(f);
                }
                fjadapter.resetData(fujianLists);

            }
            @Override
            public void onFailure() {
            }

        });
    }
    private String getdata(Message_1804 message_1804) {
        String html="";
        try {
            InputStream is = getAssets().open("xxydxq.html");
            byte[] bt = CommonClass.readInputStream(is);
            // 替换占位符
            html = new String(bt);
            html= html.replace("@title", message_1804.Title == null ? "" : message_1804.Title);
            html= html.replace("@time","发布人:"+message_1804.RealName+"　发布时间:"+message_1804.AddTime);
            html= html.replace("@content", message_1804.NContent == null ? "" : message_1804.NContent);
        } catch (Exception e) {
            e.printStackTrace();
            html="";
        }
        return html;
    }
    /**
     * Latest detail response, assigned in initData's callback; getdata's parameter of the same
     * name shadows it.
     */
    Message_1804 message_1804;
    private void initReceive() {
        Message_1002 login=CommonMethod_Share.getLogin(this);
        Message_1805 message_1805=new Message_1805();
        message_1805.Notice_ID=Integer.valueOf(TzggId);
        message_1805.UserName=login.UserName;
        new MyHttpReq(myActivity).getHttpPost("正在签收...",message_1805,true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String data) {
                Message_2006 message_2006=GsonUtil.GsonToBean(data,Message_2006.class);
                if(message_2006.Success){
                    // Reports to the launching screen that signing happened.
                    setResult(RESULT_OK);
                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                    ShowDialog.showToast(myActivity,"签收成功");
                    //签收成功后调接口获取数据
                    if (Qssx.equals("1")) {
                        initData();
                    }
                }else{
                    // Shows the server's Result text when it reports the sign failed.
                    ShowDialog.showAlert(Dctb_xqActivity.this, message_2006.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
