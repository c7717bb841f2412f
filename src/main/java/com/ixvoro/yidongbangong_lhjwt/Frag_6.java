/*
 * Hosts two child panels, AAHXfrag1 and AAHXfrag2, in one container and switches between them by
 * tab index, for example when segonclik receives a segment click. It also logs in to the Hyphenate
 * chat client when the client holds no earlier login. onCreateView runs that login check first and
 * then adds both panels, showing the one at currentTabIndex. currentTabIndex is the state that
 * setMySelected updates and that initSXHX reads.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvoro.yidongbangong_lhjwt.demo.SegmentControl;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.HXClass;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;

public class Frag_6 extends Fragment {
    private RelativeLayout fragment_container;
    private int currentTabIndex = 0;
    private AAHXfrag1 aahXfrag1;
    private AAHXfrag2 aahXfrag2;
    private Fragment[] fragments;
    SegmentControl.OnSegmentControlClickListener segonclik = new SegmentControl.OnSegmentControlClickListener() {
        @Override
        public void onSegmentControlClick(int index) {
            setMySelected(index);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag3, container, false);
        fragment_container = (RelativeLayout) v.findViewById(R.id.fragment_container);
        initData();
        initView();
        return v;
    }

    private void initView() {
        aahXfrag1 = new AAHXfrag1();
        aahXfrag2 = new AAHXfrag2();
        fragments = new Fragment[]{
                aahXfrag1, aahXfrag2};
        // Both panels are added at once through the host activity's fragment manager and the
        // second is hidden, so switching tabs later only changes visibility.
        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.fragment_container, aahXfrag1)
                .add(R.id.fragment_container, aahXfrag2)
                .hide(aahXfrag2).show(fragments[currentTabIndex]).commit();

    }

    /**
     * idx indexes fragments, so it must be 0 or 1. Any exception, including an out-of-range index,
     * is printed inside the try, and in that case currentTabIndex is not updated.
     */
    public void setMySelected(int idx) {
        try {
            if (currentTabIndex != idx) {
                FragmentTransaction trx = getActivity().getSupportFragmentManager().beginTransaction();
                trx.hide(fragments[currentTabIndex]);
                // A panel that is not yet attached is added before it is shown.
                if (!fragments[idx].isAdded()) {
                    trx.add(R.id.fragment_container, fragments[idx]);
                }
                trx.show(fragments[idx]).commit();
            }
            currentTabIndex = idx;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化环信
     */
    private void initData() {
        // Logs in only when the chat client has no stored earlier login.
        if (!EMClient.getInstance().isLoggedInBefore()){
            initHX();
        }
    }

    /**
     * 登录环信
     */
    private void initHX() {
        // The chat ID comes from the stored login; when it is empty an alert is shown and no login
        // is attempted.
        String hxid=CommonMethod_Share.getLogin(getActivity()).HXID;
        if (TextUtils.isEmpty(hxid)){
            ShowDialog.showAlert(getActivity(),"请联系管理员添加聊天ID!");
            return;
        }
        ShowDialog.showLoading(getActivity(),"正在初始化，请稍候...");
        EMClient.getInstance().login(hxid, "hnbest", new EMCallBack() {
            @Override
            public void onSuccess() {
                ShowDialog.disshowLoading();
                // After login succeeds and the helper reports a logged-in state, all conversations
                // and groups are loaded; the current user's profile is then fetched
                // asynchronously.
                if (DemoHelper.getInstance().isLoggedIn()){//加载所有会话及群组
                    EMClient.getInstance().chatManager().loadAllConversations();
                    EMClient.getInstance().groupManager().loadAllGroups();
                }
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();//获取用户信息
            }

            @Override
            public void onError(int i, final String s) {
                ShowDialog.disshowLoading();
                // Shows the error code and message. The "是" button calls initHX again, so the user
                // can retry until the login succeeds or they choose "否".
                ShowDialog.showTwoBtn(getActivity(), "温馨提示：" +i+s, "初始化失败,是否重新初始化？", "是","否", new ShowDialog.showTwoBtnfaec() {
                    @Override
                    public void Clickpos() {
                        initHX();
                    }

                    @Override
                    public void Clickneg() {

                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
    /**
     * The refresh is passed on only while the first panel is the current one.
     */
    public void initSXHX(){
        if (currentTabIndex==0){
            aahXfrag1.initSXHX();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the unread count label each time the fragment starts.
        HXClass.updateUnreadLabel();
    }
}
