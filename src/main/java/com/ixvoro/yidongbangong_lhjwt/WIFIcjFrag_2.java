/*
 * Shows the Wi-Fi networks already registered for the logged-in user's enterprise and lets the
 * user delete one. initData sends the same Message_2101 request used by the collection screen and
 * replaces the adapter's rows with the reply. A row's button asks for confirmation and then sends
 * the row's ID in a Message_2105 request. On success, rows with that ID are removed from the
 * adapter's list and the list is redrawn, without fetching the list again.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2101;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2102;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2104;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_2105;
import com.ixvoro.yidongbangong_lhjwt.bean.Wifi;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;

/**
 * WIFI采集
 */
public class WIFIcjFrag_2 extends Fragment {
    private View view_ts;
    RefreshSwipeMenuListView.OnRefreshListener OnRefresh = new RefreshSwipeMenuListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refreshing passes false where the first load in onCreateView passes true.
            initData(false);
        }

        @Override
        public void onLoadMore() {

        }
    };
    private RefreshSwipeMenuListView qdqt_list;
    private AAComAdapter<Wifi> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wificjfrag_2, container, false);
        initView(view);
        initData(true);
        return view;
    }

    private void initView(View view) {
        view_ts = view.findViewById(R.id.view_ts);
        qdqt_list = (RefreshSwipeMenuListView) view.findViewById(R.id.qdqt_list);
        qdqt_list.setListViewMode(1);
        qdqt_list.setOnRefreshListener(this.OnRefresh);
        // view_ts is shown in place of the list whenever the adapter has no rows.
        qdqt_list.setEmptyView(view_ts);

        adapter = new AAComAdapter<Wifi>(getActivity(), R.layout.wificjfrag_2item,
                new ArrayList<Wifi>(), false) {
            @Override
            public void convert(AAViewHolder holder, final Wifi t) {
                holder.setText(R.id.tv_name, t.SSID);
                holder.setText(R.id.tv_sftj, t.MAC);
                // Unlike the scan screen, each row shows the location description stored on the
                // server rather than a collected mark.
                holder.setText(R.id.tv_wzms, t.Location);
                // The button background depends on the app version string, so it matches the style
                // of the "政务版" build or the other build.
                if (CommonClass.getappVersion(getActivity()).equals("政务版")) {
                    holder.getBtn(R.id.btn_tj).setBackgroundResource(R.drawable.button_yj_zwbbg);
                } else {
                    holder.getBtn(R.id.btn_tj).setBackgroundResource(R.drawable.button_yj_zsdbg);
                }
                holder.getBtn(R.id.btn_tj).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowDialog.showTwoBtn(getActivity(), "温馨提示：", "确定删除（" + t.SSID + "）WIFI吗？", "确定", "取消", new ShowDialog.showTwoBtnfaec() {
                            @Override
                            public void Clickpos() {
                                // Only the server-side ID is sent. The SSID is used only in the
                                // confirmation text.
                                initSubmit(t.ID);
                            }

                            @Override
                            public void Clickneg() {

                            }
                        });
                    }
                });
            }
        };
        qdqt_list.setAdapter(adapter);
    }

    //获取已登记WIFI
    private void initData(boolean pd) {
        Message_1002 login = CommonMethod_Share.getLogin(getContext());
        Message_2101 m2101 = new Message_2101();
        m2101.EnterpriseCode = login.EnterpriseCode;
        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", m2101, pd, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                // complete() is called on both outcomes so the pull-to-refresh indicator always
                // stops.
                qdqt_list.complete();
                Message_2102 info = GsonUtil.GsonToBean(result, Message_2102.class);
                adapter.resetData(info.Wifi);
            }

            @Override
            public void onFailure() {
                qdqt_list.complete();
            }
        });
    }

    private void initSubmit(final int Wifi_Id) {
        CommonMethod_Share.getLogin(getActivity());
        final Message_2105 m2105 = new Message_2105();
        m2105.Wifi_Id = Wifi_Id;
        new MyHttpReq(getActivity()).getHttpPost("正在上传数据，请稍等...", m2105, true, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_2104 info = GsonUtil.GsonToBean(result, Message_2104.class);
                if (info.Success) {
                    ShowDialog.showToast(getActivity(), "wifi数据删除成功");
                    // Rows are matched by ID, the same value that was sent in the delete request.
                    // notifyDataSetChanged afterwards redraws the list from the edited data.
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        if (adapter.getList().get(i).ID == Wifi_Id) {
                            adapter.getList().remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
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
