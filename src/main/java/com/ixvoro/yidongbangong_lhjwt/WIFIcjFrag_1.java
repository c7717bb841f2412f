/*
 * Scans nearby Wi-Fi networks every two seconds while the screen is visible and lists them
 * strongest first, each with a signal icon and a mark showing whether it is already registered
 * with the server. The registered set lives in Wifilist. initYTJWIFI fills it from a Message_2101
 * request, and a successful submit appends to it. The adapter compares each scanned SSID and MAC
 * against that list on every redraw. Submitting a network asks for a typed location description
 * and sends it with the latest location fix, which the location callback stores in bdlocation and
 * which stays null until a fix arrives.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2101;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2102;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2103;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2104;
import com.ixvoro.yidongbangong_lhjwt.bean.Wifi;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.BhyyDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * WIFI采集
 */
public class WIFIcjFrag_1 extends Fragment {
    private BDLocation bdlocation;
    private View view_ts;
    /**
     * Pull-to-refresh fetches the registered list again without the blocking flag, and that
     * request redraws the scan when it succeeds. Load-more is left empty.
     */
    RefreshSwipeMenuListView.OnRefreshListener OnRefresh = new RefreshSwipeMenuListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            initYTJWIFI(false);
        }

        @Override
        public void onLoadMore() {

        }
    };
    private WifiManager mWifiManager;
    /**
     * Reused buffer of raw scan results, cleared at the start of every initData call.
     */
    private List<ScanResult> mWifiList = new ArrayList<ScanResult>();
    private RefreshSwipeMenuListView qdqt_list;
    private AAComAdapter<WiFi> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wificjfrag_1, container, false);
        initView(view);

        //开始定位
        CommonClass.Location(getActivity(), new CommonClass.LocClick() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                bdlocation = bdLocation;
            }
        });

        // Passing true here marks the first load; refreshes pass false.
        initYTJWIFI(true);
        return view;
    }

    private void initView(View view) {
        view_ts = view.findViewById(R.id.view_ts);
        qdqt_list = (RefreshSwipeMenuListView) view.findViewById(R.id.qdqt_list);
        // Mode 1 is passed as the list library expects; its meaning lies in that library.
        qdqt_list.setListViewMode(1);
        qdqt_list.setOnRefreshListener(this.OnRefresh);
        qdqt_list.setEmptyView(view_ts);

        adapter = new AAComAdapter<WiFi>(getActivity(), R.layout.wificjfrag_1item,
                new ArrayList<WiFi>(), false) {
            @Override
            public void convert(AAViewHolder holder, final WiFi t) {
                // Every row starts as "未采集" and flips to "已采集" only if some registered entry
                // matches both SSID and MAC. A network with the same name but a different access
                // point MAC stays uncollected.
                holder.setText(R.id.tv_name, t.ssid);
                holder.setText(R.id.tv_sftj, t.mac);
                holder.setText(R.id.tv_wzms, "未采集");
                for (int i = 0; i < Wifilist.size(); i++) {
                    if (Wifilist.get(i).SSID.equals(t.ssid) && Wifilist.get(i).MAC.equals(t.mac)) {
                        holder.setText(R.id.tv_wzms, "已采集");
                    }
                }
                ImageView image = holder.getImage(R.id.img_tb);
                // xhsm is the 1–4 strength band computed in initData. Any other value leaves the
                // recycled ImageView with whatever icon it last showed.
                switch (t.xhsm) {
                    case 1:
                        image.setImageResource(R.drawable.wificj_tb1);
                        break;
                    case 2:
                        image.setImageResource(R.drawable.wificj_tb2);
                        break;
                    case 3:
                        image.setImageResource(R.drawable.wificj_tb3);
                        break;
                    case 4:
                        image.setImageResource(R.drawable.wificj_tb4);
                        break;
                }
                if (CommonClass.getappVersion(getActivity()).equals("政务版")) {
                    holder.getBtn(R.id.btn_tj).setBackgroundResource(R.drawable.button_yj_zwbbg);
                } else {
                    holder.getBtn(R.id.btn_tj).setBackgroundResource(R.drawable.button_yj_zsdbg);
                }
                holder.getBtn(R.id.btn_tj).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog collects a free-text location description. Only after the
                        // user finishes does initSubmit send this row's network.
                        BhyyDialog myText = new BhyyDialog(getActivity());
                        myText.setTitleText("WIFI位置描述");
                        myText.setHintText("请输入WIFI位置描述");
                        myText.setOnclick(new BhyyDialog.OnTextclick() {
                            @Override
                            public void onFinishText(String myText) {
                                initSubmit(t, myText);
                            }
                        });
                        myText.show();
                    }
                });
            }
        };
        qdqt_list.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer is built on each start because a cancelled Timer cannot be scheduled again.
        // The first scan runs at once, then every 2000 ms.
        timer = new Timer();
        timer.schedule(new RemindTask(), 0, 2000);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Cancelling on stop halts scanning while the fragment is hidden, so no task posts to
            // an activity that has gone away.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Timer timer;

    class RemindTask extends TimerTask {
        public void run() {
            // TimerTask runs on the timer's background thread. The adapter update in initData must
            // run on the UI thread, so the task posts to it.
            getActivity().runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }


    private void initData() {
        mWifiList.clear();
        // The application context is used for the Wi-Fi service.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(getActivity().WIFI_SERVICE);
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // startScan is asynchronous, so getScanResults returns the most recent results
            // available, possibly from an earlier scan. The two-second repeat keeps the list
            // catching up.
            mWifiManager.startScan();
            try {
                mWifiList.addAll(mWifiManager.getScanResults());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        List<WiFi> mList = new ArrayList<>();
        for (ScanResult scanResult : mWifiList) {
            WiFi wiFi = new WiFi();
            wiFi.ssid = scanResult.SSID;
            wiFi.mac = scanResult.BSSID;
            wiFi.level = scanResult.level;
            // Frequency is in MHz. For example, 2412 gives "2.4G", 5180 gives "5G", and anything
            // outside both ranges keeps the empty default.
            if ((scanResult.frequency) > 2400 && (scanResult.frequency) < 2500) {
                wiFi.frequency = "2.4G";
            }
            if ((scanResult.frequency) > 4900 && (scanResult.frequency) < 5900) {
                wiFi.frequency = "5G";
            }
            // level is in dBm. For example, -20 gives band 4, -45 gives 3, -60 gives 2 and -80
            // gives 1. The comparisons are strict, so edge values such as -30, -50 or -70 match no
            // branch and keep xhsm at 0.
            if (scanResult.level > (-31) && scanResult.level < 0) {
                wiFi.xhsm = 4;
            }
            if (scanResult.level > (-51) && scanResult.level < (-30)) {
                wiFi.xhsm = 3;
            }
            if (scanResult.level > (-71) && scanResult.level < (-50)) {
                wiFi.xhsm = 2;
            }
            if (scanResult.level < (-70)) {
                wiFi.xhsm = 1;
            }
            // Entries with an empty SSID are dropped from the list.
            if (!TextUtils.isEmpty(scanResult.SSID))
                mList.add(wiFi);
        }
        Collections.sort(mList, new Comparator<WiFi>() {
            @Override
            public int compare(WiFi o1, WiFi o2) {
                // Descending by level, so -40 sorts before -70 and the strongest network is listed
                // first.
                return o2.level - o1.level;
            }
        });
        // Replacing the whole data set re-runs convert for every row, which also refreshes the
        // collected marks from Wifilist.
        adapter.resetData(mList);
    }

    private void initDialog() {
        ShowDialog.showTwoBtn(getActivity(), "温馨提示：", "该功能需要开启WIFI才能使用，确定开启WIFI吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
            @Override
            public void Clickpos() {

            }

            @Override
            public void Clickneg() {
                getActivity().finish();
            }
        });
    }


    //获取已登记WIFI
    private void initYTJWIFI(boolean pd) {
        Message_1002 login = CommonMethod_Share.getLogin(getContext());
        Message_2101 m2101 = new Message_2101();
        m2101.EnterpriseCode = login.EnterpriseCode;
        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", m2101, pd, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                // complete() is called on both outcomes to end the pull-to-refresh indicator.
                qdqt_list.complete();
                Message_2102 info = GsonUtil.GsonToBean(result, Message_2102.class);
                // The list is cleared before the server's list is added, so entries removed on the
                // server disappear here. initData then redraws at once instead of waiting for the
                // next timer tick.
                Wifilist.clear();
                Wifilist.addAll(info.Wifi);
                initData();
            }

            @Override
            public void onFailure() {
                qdqt_list.complete();
            }
        });
    }

    //已登记WIFI
    List<Wifi> Wifilist = new ArrayList<>();

    /**
     * Row model for one scanned network. xhsm holds the 1–4 signal band that picks the icon, and
     * frequency holds the band label.
     */
    private class WiFi {
        public String ssid = "";
        public String mac = "";
        public int level;
        public String frequency = "";
        public int xhsm;
    }

    private void initSubmit(final WiFi wiFi, String location) {
        Message_1002 login = CommonMethod_Share.getLogin(getActivity());
        final Message_2103 m2103 = new Message_2103();
        m2103.Wifi.EnterpriseCode = login.EnterpriseCode;
        m2103.Wifi.AddUserName = login.UserName;
        m2103.Wifi.SSID = wiFi.ssid;
        m2103.Wifi.MAC = wiFi.mac;
        m2103.Wifi.Location = location;
        // Coordinates are sent only when a location fix has arrived. Otherwise Location_Lat and
        // Location_Lng keep whatever defaults Message_2103 sets.
        if (bdlocation != null) {
            m2103.Wifi.Location_Lat = String.valueOf(bdlocation.getLatitude());
            m2103.Wifi.Location_Lng = String.valueOf(bdlocation.getLongitude());
        }
        new MyHttpReq(getActivity()).getHttpPost("正在上传数据，请稍等...", m2103, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_2104 info = GsonUtil.GsonToBean(result, Message_2104.class);
                if (info.Success) {
                    ShowDialog.showToast(getActivity(), "wifi数据上传成功");
                    // Adding the submitted entry locally lets the next two-second redraw show
                    // "已采集" without fetching the server list again.
                    Wifilist.add(m2103.Wifi);
                } else {
                    ShowDialog.showAlert(getActivity(), info.Result);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
