/*
 * An attendance list fragment with a weekday, a date, a clock refreshed every second by a Timer,
 * and a pull-to-refresh list of WorkTime entries. initData posts a Message_1209 request and loads
 * the parsed Message_1210 entries into the adapter. A row with AttendanceId 0 shows a manual
 * check-in or check-out button that opens Qdqt_qdqtActivity with the entry and the wifi data. A
 * row with an id opens its detail through a Message_1203 request and Qdqt_xqActivity. Both screens
 * are started through the host activity with code 412; the host forwards an OK result back here,
 * and the list then reloads.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1203;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1204;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1209;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1210;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1210.WorkTime;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class QdqtFrag_1 extends Fragment {
    private TextView tv_xq,tv_rq,tv_sj;

    private RefreshSwipeMenuListView qdqt_list;
    /**
     * Started in initView and cancelled in onDestroy, so the clock stops updating once the
     * fragment is destroyed.
     */
    Timer timer;
    /**
     * The latest response; rows only exist after onSuccess has assigned it, so a row's button
     * click can read its wifi field.
     */
    Message_1210 message_1210;
    private AAComAdapter<WorkTime> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.qdqtfrag_1, container,
                false);
        initView(root);
        //获取登陆信息
        initData(true);
        return root;
    }

    private void initView(View root) {
        tv_xq=(TextView) root.findViewById(R.id.tv_xq);
        tv_rq=(TextView) root.findViewById(R.id.tv_rq);
        tv_sj=(TextView) root.findViewById(R.id.tv_sj);
        qdqt_list=(RefreshSwipeMenuListView) root.findViewById(R.id.qdqt_list);
        qdqt_list.setListViewMode(1);
        qdqt_list.setOnRefreshListener(OnRefresh);
        //设置星期
        tv_xq.setText(CommonClass.getWeek());
        //设置日期
        tv_rq.setText(CommonClass.getDate2());
        timer=new Timer();
        //每秒刷新一次时间
        timer.schedule(new RemindTask(),0,1000);

        adapter=new AAComAdapter<WorkTime>(getActivity(),R.layout.qdqtfrag_1item,new ArrayList<WorkTime>(),false) {
            @Override
            public void convert(AAViewHolder holder, final WorkTime t) {
                ImageView ig_tb=holder.getImage(R.id.ig_tb);
                ImageView ig_jt=holder.getImage(R.id.ig_jt);
                Button qdqt_=holder.getBtn(R.id.qdqt);
                TextView tv_name=holder.getTV(R.id.tv_name);
                TextView tv_rq=holder.getTV(R.id.tv_rq);
                // An AttendanceId of 0 means the entry has not been checked yet, so the row offers
                // the manual button instead of the detail arrow.
                if(t.AttendanceId==0){
                    ig_jt.setVisibility(View.GONE);
                    qdqt_.setVisibility(View.VISIBLE);
                    tv_name.setText(t.TypeName);
                    tv_rq.setText(t.Time);
                    qdqt_.setText("手动"+t.CheckType);
                    if(t.CheckType.equals("签到")){
                        ig_tb.setImageResource(R.drawable.qdqt_sbwq);
                        qdqt_.setBackgroundResource(R.drawable.button_yj_qdbg);
                    }else if(t.CheckType.equals("签退")){
                        ig_tb.setImageResource(R.drawable.qdqt_xbwq);
                        qdqt_.setBackgroundResource(R.drawable.button_yj_qtbg);
                    }
                }else{
                    ig_jt.setVisibility(View.VISIBLE);
                    qdqt_.setVisibility(View.GONE);
                    // A checked row adds the completion marker, the check type, the check time and
                    // the state to the name line, and adds the location to the date line.
                    tv_name.setText(t.TypeName+"\t\t\t"+"已"+t.CheckType+t.CheckTime+"\t\t"+t.CheckState);
                    tv_rq.setText(t.Time+"\t\t"+t.Location);

                    if(t.CheckType.equals("签到")){
                        ig_tb.setImageResource(R.drawable.qdqt_sb);
                    }else if(t.CheckType.equals("签退")){
                        ig_tb.setImageResource(R.drawable.qdqt_xb);
                    }
                }
                qdqt_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),Qdqt_qdqtActivity.class);
                        intent.putExtra("item",GsonUtil.GsonString(t));

                        intent.putExtra("wifiitem",GsonUtil.GsonString(message_1210.wifi));
                        // Started through the activity, so code 412 reaches
                        // QdqtActivity.onActivityResult, which forwards it to this fragment.
                        getActivity().startActivityForResult(intent, 412);
                    }
                });
            }
        };
        qdqt_list.setAdapter(adapter);
        qdqt_list.setOnItemClickListener(Onitem);

    }
    AdapterView.OnItemClickListener Onitem=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows, so with one header, position 1 maps to adapter
            // item 0.
            int positnn=position-qdqt_list.getHeaderViewsCount();
            WorkTime item=adapter.getItem(positnn);
            // Unchecked rows have no record to show, so clicking them does nothing.
            if(item.AttendanceId!=0) {
                initXQ(item.AttendanceId, item.CheckState);
            }
        }
    };

    RefreshSwipeMenuListView.OnRefreshListener OnRefresh=new RefreshSwipeMenuListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull refresh reloads without the progress dialog; load-more is left empty.
            initData(false);
        }

        @Override
        public void onLoadMore() {

        }
    };

    class RemindTask extends TimerTask {
        public void run() {
            // TimerTask runs on the timer's own thread, so the text update is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    tv_sj.setText(CommonClass.getTime());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


    private void initData(boolean isshowing) {
        // The device identifier is only logged; the request uses the stored login's user name and
        // enterprise code.
        String imeistr = CommonClass.getInfo(getActivity(),0);
        Log.i("mylog","IMEI:"+imeistr);
        Message_1002 um=CommonMethod_Share.getLogin(getContext());
        Message_1209 message_1209=new Message_1209();
        message_1209.UserName=um.UserName;
        message_1209.EnterpriseCode=um.EnterpriseCode;
        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...",message_1209, isshowing,new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                // complete is called on both success and failure, so the refresh indicator always
                // stops.
                qdqt_list.complete();
                message_1210 =GsonUtil.GsonToBean(result, Message_1210.class);
                // The adapter's rows are replaced by the new WorkTime list rather than appended to
                // it.
                adapter.resetData(message_1210.WorkTime);
            }

            @Override
            public void onFailure() {
                qdqt_list.complete();
            }
        });
    }

    /**
     * zt is the row's check state, copied onto the first returned record before it is passed to
     * the detail screen.
     */
    private void initXQ(long AttendanceId, final String zt) {
        Message_1002 um=CommonMethod_Share.getLogin(getActivity());
        Message_1203 message_1203=new Message_1203();
        message_1203.UserName=um.UserName;
        message_1203.EnterpriseCode=um.EnterpriseCode;
        message_1203.TypeName="日常考勤";
        message_1203.ID=AttendanceId;//签到考勤记录编号
        message_1203.Page=1;

        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", message_1203, true,new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_1204 message_1204=GsonUtil.GsonToBean(result,Message_1204.class);
                // An empty AttendanceCheck list opens nothing; only the first record is used.
                if(message_1204.AttendanceCheck.size()>0){
                    Intent intent=new Intent(getActivity(),Qdqt_xqActivity.class);
                    message_1204.AttendanceCheck.get(0).zt=zt;
                    intent.putExtra("time", GsonUtil.GsonString(message_1204.AttendanceCheck.get(0)));
                    // Using 412 here means returning from the detail screen with OK also reloads
                    // the list.
                    getActivity().startActivityForResult(intent,412);
                }
            }
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Reached through QdqtActivity's forwarding; only RESULT_OK with code 412 reloads, and it
     * shows the progress dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        getActivity();
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 412:
                    initData(true);
                    break;
                default:
                    break;
            }
        }
    }

}
