/*
 * Shows one electronic document and lets the user sign for it. The id and a sign-first flag come
 * from getInt. When the flag is "1" the user must confirm signing before anything loads, and a
 * successful sign then starts the load; otherwise initData loads at once. initData fetches the
 * record, sets the sign button, fills an HTML asset template for the WebView, and lists
 * attachments that open by GUID through FileAttachURL.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.FujianList;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3003;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3004;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_3006;
import com.ixvoro.yidongbangong_lhjwt.http.FileAttachURL;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 电子公文  详情
/// </summary>
public class Gwtx_xqActivity extends BaseActivity {
    private TextView title, title_you;
    /**
     * "0" is kept when an extra is empty; GwtxId later goes through Integer.valueOf, so it must be
     * numeric.
     */
    private String GwtxId = "0", Qssx = "0";
    private MyWebview xxyd_web;
    private ListView list_fj;
    private String appVersion, shouye;
    private List<FujianList> listfj = new ArrayList<>();
    private RelativeLayout maintitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gwtx_xqactivity);
        title = getTe(R.id.title_text);
        title.setText("电子公文详情");
        maintitle = getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(this);
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }

        title_you = getTe(R.id.title_you);
        // The right-hand title text is the sign button; initData enables or disables it from the
        // server's hasCheck value.
        title_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReceive();
            }
        });

        if (!TextUtils.isEmpty(getInt("id"))) {
            GwtxId = getInt("id");
        }
        initView();

        if (!TextUtils.isEmpty(getInt("qssx"))) {
            Qssx = getInt("qssx");
        }
        // With "1", cancelling the prompt closes the screen, so the content is never fetched
        // unsigned.
        if (Qssx.equals("1")) {
            ShowDialog.showTwoBtn(myActivity, "温馨提示：", "该详细内容需要签收后才能查看，确定签收吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                @Override
                public void Clickpos() {
                    initReceive();
                }

                @Override
                public void Clickneg() {
                    goback(null);
                }
            });
        } else {
            initData();
        }

    }

    private void initView() {
        xxyd_web = getWeb(R.id.xxyd_web);

        list_fj = getListview(R.id.list_fj);
        // The delete icon never shows here, because initData sets bool to false on every loaded
        // attachment.
        fjadapter = new AAComAdapter<FujianList>(myActivity, R.layout.fujian, listfj, true) {

            @Override
            public void convert(AAViewHolder holder, FujianList o) {
                holder.setText(R.id.tv_fjbh, "附件：");
                holder.setText(R.id.tv_fjname, o.Name);
                ImageView img_del = holder.getImage(R.id.img_del);
                if (o.bool) {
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
                // The server GUID and name are used, as these attachments have no local path.
                FileAttachURL.getFuJian(Gwtx_xqActivity.this, fjadapter.getItem(position).GUID, fjadapter.getItem(position).Name);
            }
        });

    }

    private AAComAdapter<FujianList> fjadapter;
    private List<FujianList> fujianLists = new ArrayList<>();

    private void initData() {
        Message_1002 message_1002 = CommonMethod_Share.getLogin(this);
        final Message_3003 m_3003 = new Message_3003();
        // Integer.valueOf throws NumberFormatException for a non-numeric id.
        m_3003.DocumentRemind_ID = Integer.valueOf(GwtxId);
        m_3003.UserName = message_1002.UserName;

        new MyHttpReq(myActivity).getHttpPost("正在获取数据...", m_3003, true, new MyHttpReq.httpDataPost() {

            @Override
            public void onSuccess(String result) {
                message_3004 = GsonUtil.GsonToBean(result, Message_3004.class);
                // The server's ID replaces GwtxId, so a later sign request uses the record's own
                // ID.
                GwtxId = String.valueOf(message_3004.ID);
                // Only the exact string for "signed" disables the button; any other value leaves
                // signing possible.
                if (message_3004.hasCheck.equals("是")) {
                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                } else {
                    title_you.setText("签收");
                    title_you.setEnabled(true);
                }
                // The page is built by getdata; a template failure gives an empty string and so a
                // blank page.
                xxyd_web.loadDataWithBaseURL(null, getdata(message_3004), "text/html", "utf-8", null);
                fujianLists.clear();
                for (int i = 0; i < message_3004.retFileAttachment.size(); i++) {
                    // The list becomes visible only when there is at least one attachment; with
                    // none it keeps the layout's visibility.
                    list_fj.setVisibility(View.VISIBLE);
                    FujianList aa = new FujianList();
                    aa.Name = message_3004.retFileAttachment.get(i).Name;
                    aa.GUID = message_3004.retFileAttachment.get(i).GUID;
                    aa.bool = false;
                    fujianLists.add(aa);
                }
                fjadapter.resetData(fujianLists);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    Message_3004 message_3004;

    /**
     * Reads the asset template and replaces its placeholders; each replace swaps every occurrence,
     * and any exception gives an empty result.
     */
    private String getdata(Message_3004 message) {
        String data = "";
        try {
            InputStream open = getAssets().open("gwtxxq.html");
            byte[] readInputStream = CommonClass.readInputStream(open);
            // The bytes are decoded with the platform default charset.
            data = new String(readInputStream);
            data = data.replace("@title", htmlText(message.Title));
            data = data.replace("@time", "发布人:" + htmlText(message.AddUserName) + "　发布时间:" + htmlText(message.AddTime));
            data = data.replace("@fwzh", "发文字号:" + htmlText(message.DocumentNumber));
            data = data.replace("@ztc", "主题词:" + htmlText(message.KeyWord));
            data = data.replace("@ztc", "主题词:" + htmlText(message.KeyWord));
            data = data.replace("@zydj", "密级:" + htmlText(message.SecretLevel) + "　重要等级:" + htmlText(message.ImportantLevel));
            data = data.replace("@content", htmlText(message.Info));

        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        return data;
    }

    /**
     * Field text is HTML-escaped so that characters such as < and & show as text instead of
     * markup. A null value becomes an empty string.
     */
    private static String htmlText(Object value) {
        return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Sends a sign request for the current GwtxId and the logged-in user.
     */
    private void initReceive() {
        Message_1002 message_1002 = CommonMethod_Share.getLogin(this);

        Message_3005 m_3005 = new Message_3005();
        m_3005.DocumentRemind_ID = Integer.valueOf(GwtxId);
        m_3005.UserName = message_1002.UserName;

        new MyHttpReq(myActivity).getHttpPost("正在签收...", m_3005, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_3006 m_006 = GsonUtil.GsonToBean(result, Message_3006.class);
                if (m_006.Success) {
                    // RESULT_OK tells the caller the state changed, and the button is disabled so
                    // the document cannot be signed twice.
                    setResult(RESULT_OK);
                    title_you.setText("已签收");
                    title_you.setEnabled(false);
                    ShowDialog.showToast(myActivity, "签收成功");
                    // In sign-first mode nothing has been loaded yet, so the content is fetched
                    // only now.
                    if (Qssx.equals("1")) {
                        initData();
                    }

                } else {
                    ShowDialog.showAlert(myActivity, m_006.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }
}
