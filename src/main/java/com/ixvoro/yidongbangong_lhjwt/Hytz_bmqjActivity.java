/*
 * Collects the people who will attend a meeting for a registration or leave request, then uploads
 * them. The meeting id and the request kind ("type") come from the launching intent. Entries come
 * from two child screens: a manual form (request 4009) that returns one Joiner as JSON, and a
 * contact picker (request 4010) that returns a JSON list of Message_7002 records, which are
 * converted into Joiners. Joinerlist is the shared state: every add or delete changes it and then
 * re-feeds the adapter through resetData. The title-bar submit needs a non-empty list and a
 * confirmation, then initData posts a Message_4009 built from the login data and the list.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4009;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_4010;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7002;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Hytz_bmqjActivity extends BaseActivity {
    private RelativeLayout maintitle;
    private String appVersion;
    private TextView title,title_you;
    private Button btn_ok,btn_esc;
    private View view_ts;
    private ListView mlistview;
    /**
     * Request kind shown in the title as "会议"+type and reused in the confirm and success texts; it
     * stays empty when the extra is missing.
     */
    private String type = "";
    /**
     * Meeting id kept as text; initData parses it with Integer.valueOf, so it must be a decimal
     * integer string, and "0" is used when no id extra is given.
     */
    private String id = "0";
    private AAComAdapter<Message_4009.Joiner> adapter;
    /**
     * The list that is submitted. The adapter only reflects it after resetData is called with it.
     */
    private List<Message_4009.Joiner> Joinerlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hytz_bmqjactivity);
        maintitle =getRela(R.id.main_title);
        appVersion = CommonClass.getappVersion(this);
        // Only an exact match of the version string picks the first colour; any other value gets
        // the second.
        if (appVersion.equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        // Extras replace the defaults only when non-empty, so an empty string keeps "0" or "".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))){
            id = getIntent().getStringExtra("id");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            type = getIntent().getStringExtra("type");
        }
        title =getTe(R.id.title_text);
        title.setText("会议"+type);
        title_you=getTe(R.id.title_you);
        title_you.setText("提交");
        title_you.setOnClickListener(onClick);
        initView();
    }
    private void initView() {
        mlistview = (ListView)findViewById(R.id.mlistview);
        view_ts=findViewById(R.id.view_ts);
        // The empty view stays visible while the adapter has no rows, so the screen is not blank
        // before anyone is added.
        mlistview.setEmptyView(view_ts);
        btn_ok=(Button)findViewById(R.id.btn_ok);
        btn_esc=(Button)findViewById(R.id.btn_esc);
        btn_ok.setOnClickListener(onClick);
        btn_esc.setOnClickListener(onClick);
        adapter = new AAComAdapter<Message_4009.Joiner>(myActivity,R.layout.hytz_qjbmryitem, new ArrayList<Message_4009.Joiner>(),false) {
            @Override
            public void convert(final AAViewHolder holder, final Message_4009.Joiner joiner) {
                // One text block per person, for example three lines for name, department and
                // phone, plus a fourth remark line only when Remark is non-empty (picker entries
                // have none).
                String date = String.format("姓名：%1$s\n部门：%2$s\n联系电话：%3$s",
                        joiner.Name,joiner.Unit,
                        joiner.Tel);
                if (!TextUtils.isEmpty(joiner.Remark)) {
                    date += "\n备注：" +joiner.Remark;
                }
                holder.getTextView(R.id.tv_xm,date);
                holder.getImage(R.id.img_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowDialog.showTwoBtn(mContext, "温馨提示：", "确定删除该参会人员吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                            @Override
                            public void Clickpos() {
                                // The row position is read when the user confirms, then the list
                                // is re-fed so the adapter and Joinerlist stay in step.
                                Joinerlist.remove(holder.getPosition());
                                adapter.resetData(Joinerlist);
                            }
                            @Override
                            public void Clickneg() {

                            }
                        });
                    }
                });
            }
        };
        mlistview.setAdapter(adapter);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // btn_ok opens the manual form with code 4009 and btn_esc opens the picker with 4010;
            // onActivityResult uses these same codes to tell the replies apart.
            if (view==btn_ok){
                setIntFos(Hytz_bmqj_tjryActivity.class,4009);
            }
            if (view==btn_esc){
                setIntFos(Ryxz_TxlActivity.class,4010);
            }
            if (view==title_you){
                // An empty list stops submission with a toast before any dialog is shown.
                if(Joinerlist.size()==0){
                    ShowDialog.showToast(myActivity, "请添加或选择人员");
                    return;
                }
                ShowDialog.showTwoBtn(myActivity, "温馨提示：", "确定提交该次" + type + "信息吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                    @Override
                    public void Clickpos() {
                        // Only the positive button uploads; cancelling leaves the list as it is.
                        initData();
                    }

                    @Override
                    public void Clickneg() {
                    }
                });
            }
        }
    };
    private void initData() {
        Message_1002 uui=CommonMethod_Share.getLogin(this);
        Message_4009 message4009 = new Message_4009();
        message4009.MeetingAnnouncement_ID=Integer.valueOf(id);
        message4009.UserName=uui.UserName;
        message4009.RealName=uui.RealName;
        message4009.EnterpriseCode=uui.EnterpriseCode;
        // The bean's Joiner list is cleared and then refilled, so it holds exactly the current
        // entries in on-screen order.
        message4009.Joiner.clear();
        message4009.Joiner.addAll(Joinerlist);
        // Posts the request while showing the progress text; the reply is parsed as Message_4010.
        new MyHttpReq(myActivity).getHttpPost("正在上传数据...", message4009, true, new MyHttpReq.httpDataPost() {

            @Override
            public void onSuccess(String data) {
                Message_4010 message4010 = GsonUtil.GsonToBean(data, Message_4010.class);
                // On success the caller gets RESULT_OK and the screen closes; otherwise the
                // server's Result text is shown and the screen stays open with the list intact, so
                // the user can retry.
                if (message4010.Success) {
                    ShowDialog.showToast(myActivity, type + "提交成功！");
                    setResult(RESULT_OK);
                    goback(null);
                } else {
                    ShowDialog.showToast(myActivity,message4010.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave the list untouched.
        if (resultCode==RESULT_OK){
            // The form sends back one Joiner serialized under "json"; it is appended at the end of
            // the list.
            if (requestCode == 4009&&data!=null){//添加人员界面

                try {
                    Message_4009.Joiner joiner = GsonUtil.GsonToBean(data.getStringExtra("json"), Message_4009.Joiner.class);
                    Joinerlist.add(joiner);
                    adapter.resetData(Joinerlist);
                }catch (Exception e){
                    ShowDialog.showToast(myActivity, "添加人员失败，请检查填写信息是否有误");
                }
            }
            // The picker sends a JSON array of Message_7002 under "xzry7002"; each record becomes
            // a Joiner with JoinType 1 and RealName, DepartmentName, Post and Telephone copied
            // into Name, Unit, Post and Tel.
            if (requestCode == 4010&&data!=null){//获取人员信息
                try {
                    String Json7002 = data.getStringExtra("xzry7002");
                    List<Message_7002> Message7002 = new ArrayList<>();
                    Message7002 = GsonUtil.GsonToList(Json7002, Message_7002.class);
                    // Picked people are added after the existing entries with no duplicate check,
                    // so a person picked twice appears twice.
                    for (int i = 0; i <Message7002.size() ; i++) {
                        Message_4009.Joiner joiner = new Message_4009.Joiner();
                        joiner.JoinType = 1;
                        joiner.Name = Message7002.get(i).RealName;
                        joiner.Unit = Message7002.get(i).DepartmentName;
                        joiner.Post = Message7002.get(i).Post;
                        joiner.Tel = Message7002.get(i).Telephone;
                        Joinerlist.add(joiner);
                    }
                    // The adapter is refreshed once, after the whole batch has been added.
                    adapter.resetData(Joinerlist);
                }catch (Exception e){
                    ShowDialog.showToast(myActivity, "添加人员失败");
                }
            }
        }
    }

}
