package com.ixvoro.yidongbangong_lhjwt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Melvirex.PushNotification;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.HXClass;
import com.dyfgood.jbcs.impl.ShortcutBadger;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four tabs in R.id.fragment, colours the title by app version, logs into the chat client
 * on creation and turns the back key into an exit dialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView menu_tv1,menu_tv2,menu_tv3,menu_tv4;
    private ImageView img1,img2,img3,img4;
    private LinearLayout fram1,fram2,fram3,fram4;
    private ImageView img_title,title_right,title_main_tx;
    private TextView text_title;
    private RelativeLayout maintitle;
    private FragmentTransaction transation;
    /**
     * tabimg, tabtext, tabbmap, tabbmapqyb and tabbmapbg are parallel lists indexed by tab number
     * 0..3. switchFragment reads them all with the same index, so they must keep the same order
     * and length.
     */
    private List<ImageView> tabimg=new ArrayList<>();
    private List<Integer> tabbmapqyb=new ArrayList<>();
    private List<TextView> tabtext=new ArrayList<>();
    private List<Integer> tabbmap=new ArrayList<>();
    private List<Integer> tabbmapbg=new ArrayList<>();
    /**
     * Current tab index. The message listener reads it so that only a visible tab 1 gets
     * refreshed.
     */
    private int tag=0;
    Frag_1 frag_1;
    AAHXfrag1 frag_2;
    private Fragment frag1,frag2,frag3,frag4;
    private String appVersion;
    private String mStrings;
    /**
     * Static so other classes can reach it. It holds the instance from the latest initView,
     * attached to the second tab.
     */
    public  static  BadgeView badge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        maintitle=getRela(R.id.main_title);
        text_title = getTe(R.id.text_title);
        img_title=getImgview(R.id.img_title);
        title_right = getImgview(R.id.iv_title_main_paizhao);
        title_right.setOnClickListener(this);
        title_main_tx =getImgview(R.id.title_main_tx);
        title_main_tx.setOnClickListener(this);
        text_title.setText(CommonClass.getAPPname(this));
        // An empty version leaves the layout's default colours. "政务版" selects the zwb colour and
        // any other non-empty value selects the qyb colour.
        appVersion = CommonClass.getappVersion(this);//判断版本
        if (!TextUtils.isEmpty(appVersion)) {
            if (appVersion.equals("政务版")) {
                img_title.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
                maintitle.setBackgroundColor((getResources().getColor(R.color.zwb_zsd)));
            }else {
                img_title.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
                maintitle.setBackgroundColor((getResources().getColor(R.color.qyb_zsd)));

            }
        }

        // mStrings must be set before initData, because switchFragment(0) reads it to choose
        // between the image title and the text title.
        mStrings = CommonClass.getMaintitle(myActivity);
        ImageLoader.withhttp(myActivity,mStrings,img_title);
        // initView must run before initData: switchFragment(0) walks tabimg and tabtext, which are
        // empty until initView fills them.
        initView();
        initData();
        initHX();
        new PushNotification(myActivity).initBDTS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShortcutBadger.removeCount(this);
        Message_1002 login =CommonMethod_Share.getLogin(myActivity);
        // Reloaded on every resume so a changed login ImgPath shows without recreating the
        // activity.
        ImageLoader.withtx(myActivity,login.ImgPath,title_main_tx);
    }


    private void initView() {
        fram1 = getLine(R.id.fram1);
        fram2 = getLine(R.id.fram2);
        fram3 = getLine(R.id.fram3);
        fram4 = getLine(R.id.fram4);
        img1 = getImgview(R.id.img1);
        img2 = getImgview(R.id.img2);
        img3 = getImgview(R.id.img3);
        img4 = getImgview(R.id.img4);
        tabimg.add(img1);tabimg.add(img2);tabimg.add(img3);tabimg.add(img4);
        menu_tv1 = getTe( R.id.menu_tv1);
        menu_tv2 = getTe(R.id.menu_tv2);
        menu_tv3 = getTe( R.id.menu_tv3);
        menu_tv4 = getTe(R.id.menu_tv4);
        tabtext.add(menu_tv1);tabtext.add(menu_tv2);tabtext.add(menu_tv3);tabtext.add(menu_tv4);
        fram1.setOnClickListener(this);
        fram2.setOnClickListener(this);
        fram3.setOnClickListener(this);
        fram4.setOnClickListener(this);
        badge = new BadgeView(this, fram2);
        badge.setBadgeBackgroundColor(Color.RED);
        badge.setBadgePosition(2);
        badge.setTextSize(10);
        badge.setBadgeMargin(70, 0);
    }
    private void initData(){
        tabbmap.add(R.drawable.shouye);
        tabbmap.add(R.drawable.xiaoxi);
        tabbmap.add(R.drawable.bangong);
        tabbmap.add(R.drawable.gongzuoquan);
        tabbmapqyb.add(R.drawable.main_tab1);
        tabbmapqyb.add(R.drawable.main_tab3);
        tabbmapqyb.add(R.drawable.main_tab6);
        tabbmapqyb.add(R.drawable.main_tab5);
        tabbmapbg.add(R.drawable.main_tab1bg);
        tabbmapbg.add(R.drawable.main_tab3bg);
        tabbmapbg.add(R.drawable.main_tab6bg);
        tabbmapbg.add(R.drawable.main_tab5bg);

        // Each fragment is created once. Every switch replaces the container with the same
        // instance.
        frag_1 = new Frag_1();
        frag1 = frag_1;
        frag_2 = new AAHXfrag1();
        frag2 = frag_2;
        frag3 = new AAHXfrag2();
        frag4 = new Frag_5();
        switchFragment(0);
    }

    @Override
    public void onClick(View v) {
        // The ifs are independent, but a view matches at most one of them.
        if (v == fram1) {
            switchFragment(0);
        }
        if (v == fram2) {
            switchFragment(1);
        }
        if (v == fram3) {
            switchFragment(2);
        }
        if (v == fram4) {
            switchFragment(3);
        }
        if (v == title_right) {
            setIntFos(SendFriendCircleActivity.class, 123);

        }
        if (v == title_main_tx) {
            setInt(GrzxActivity.class);
        }
    }

    /**
     * i should be 0..3. Another value replaces nothing, leaves every tab unhighlighted and commits
     * an empty transaction.
     */
    private void switchFragment(int i) {
        transation = getSupportFragmentManager().beginTransaction();
        tag = i;
        text_title.setText(CommonClass.getAPPname(this));
        // Each switch resets the title the same way: camera button hidden (tab 3 shows it again),
        // avatar shown.
        title_right.setVisibility(View.GONE);
        title_main_tx.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mStrings)) {
            img_title.setVisibility(View.VISIBLE);
            text_title.setVisibility(View.GONE);
        }else {
            img_title.setVisibility(View.GONE);
            text_title.setVisibility(View.VISIBLE);
        }
        switch (i){
            case 0:
                transation.replace(R.id.fragment,frag1);
                break;
            case 1:
                transation.replace(R.id.fragment,frag2);
                break;
            case 2:
                transation.replace(R.id.fragment,frag3);
                break;
            case 3:
                transation.replace(R.id.fragment,frag4);
                title_right.setVisibility(View.VISIBLE);
                break;
        }
        for(int j=0;j<tabimg.size();j++){
            if(j==i){
                // With an empty appVersion the selected tab keeps whatever icon and colour it had
                // before.
                if (!TextUtils.isEmpty(appVersion)) {
                    if (appVersion.equals("政务版")) {
                        tabimg.get(j).setImageResource(tabbmap.get(j));
                        tabtext.get(j).setTextColor(getResources().getColor(R.color.zwb_zsd));
                    }else {
                        tabimg.get(j).setImageResource(tabbmapqyb.get(j));
                        tabtext.get(j).setTextColor(getResources().getColor(R.color.qyb_zsd));
                    }
                }
            }else{
                tabimg.get(j).setImageResource(tabbmapbg.get(j));
                tabtext.get(j).setTextColor(getResources().getColor(R.color.qyb_qzt));
            }
        }
        // A new transaction is begun on every call and committed only after all tabs are
        // recoloured.
        transation.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super; leaving the app goes through the exit dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ShowDialog.showTuichu(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, and only code 1111 is passed on by hand to frag_1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1111:
                    frag_1.onActivityResult(requestCode,resultCode,data);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 初始化环信
     */
    private void initHX() {
        Message_1002 login = CommonMethod_Share.getLogin(this);
        String userName = login.HXID;
        // With no chat ID the login is skipped, so msgListener is never registered.
        if(TextUtils.isEmpty(userName)){
            ShowDialog.showAlert(myActivity,"请联系管理员添加聊天ID!");
            return;
        }
        // An earlier session is logged out first so this login uses the current HXID.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true);
        }
        EMClient.getInstance().login(userName, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
                // Conversations and groups are loaded into memory only when DemoHelper reports a
                // login.
                if (DemoHelper.getInstance().isLoggedIn()) {
                    EMClient.getInstance().chatManager().loadAllConversations();
                    EMClient.getInstance().groupManager().loadAllGroups();
                }
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                HXClass.updateUnreadLabel();
                // The listener is added only after a successful login. onError does nothing, so a
                // failed login leaves no listener.
                EMClient.getInstance().chatManager().addMessageListener(msgListener);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //获取到消息
            HXClass.updateUnreadLabel();
            EaseAtMessageHelper.get().parseMessages(messages);
            // Tab 1's list is refreshed only while that tab is shown.
            if(tag==1){
                frag_2.initSXHX();
            }

        }
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
            HXClass.updateUnreadLabel();
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object object) {
            //消息状态变动
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Kept in a try so a failure here cannot interrupt destruction, since the listener may
            // never have been added.
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
