/*
 * Builds the home grid and its unread badges. onCreateView fills modulemap, creates the adapter,
 * then builds the tiles. The tiles are the login's modules whose names appear in modulemap,
 * followed by one tile per external link from AppConfig. initCount then sends 1005, and its 1006
 * reply replaces message_1006 and redraws the badges through getUnread. A tap opens WbljActivity
 * for a link tile, or the module's screen otherwise. A RESULT_OK for request 1111 fetches the
 * counters again.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1005;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1006;
import com.ixvoro.yidongbangong_lhjwt.bean.OutSideModule;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab: a grid of the logged-in user's modules (login Modules). Names that open no screen, such
 * as the permission entries 发布通知公告, are left out. A tile opens its module list for request code
 * 1111, and the unread counters of 1005 → 1006 are shown on the tiles.
 */
public class Frag_1 extends Fragment {
    private GridView gv_frag1;
    private AAComAdapter<Message_1002.Module> adapter;
    /**
     * Module name (Message_1002.Modules) → list screen. The names are the titles those screens
     * show, except 电子邮件, whose screen shows its mail box in the title.
     */
    private Map<String, Class<?>> modulemap = new HashMap<>();
    /**
     * A blank 1006 until the 1005 reply replaces it, so getUnread always has an object to read.
     */
    private Message_1006 message_1006 = new Message_1006();
    /** External-link tiles (AppConfig 外部连接): tile name → the page WbljActivity opens. */
    private Map<String, String> linkmap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_1, container, false);
        gv_frag1 = (GridView) view.findViewById(R.id.gv_frag1);
        // The order is required. initMap must fill modulemap before initData filters by it, and
        // initView must create the adapter before initData and initCount use it.
        initMap();
        initView();
        initData();
        initCount();
        return view;
    }

    private void initMap() {
        // Cleared because onCreateView runs again whenever the view is recreated.
        modulemap.clear();
        modulemap.put("通知公告", TzggActivity.class);
        modulemap.put("会议通知", HytzActivity.class);
        modulemap.put("电子公文", GwtxActivity.class);
        modulemap.put("督查通报", DctbActivity.class);
        modulemap.put("督办通知", DbtzActivity.class);
        // Keys read from string resources must equal, character for character, the module name the
        // login sends, or that module gets no tile.
        modulemap.put(getString(R.string.mkname_xtbg), XtspActivity.class);
        modulemap.put("电子邮件", DzyjActivity.class);
        modulemap.put(getString(R.string.mkname_dxzx), DxqfActivity.class);
        modulemap.put("工作日志", GzrzActivity.class);
        modulemap.put("工作流程", GzlcActivity.class);
        modulemap.put("考勤", QdqtActivity.class);
        modulemap.put(getString(R.string.mkname_qjsq), QjsqActivity.class);
        modulemap.put(getString(R.string.mkname_ccsq), CcsqActivity.class);
        modulemap.put(getString(R.string.mkname_wqsq), WqsqActivity.class);
        modulemap.put("车辆管理", ClglActivity.class);
        modulemap.put("通讯录", TxlActivity.class);
        modulemap.put("新闻资讯", XwzxActivity.class);
        modulemap.put("学习园地", XxydActivity.class);
        modulemap.put("法律法规", FlfgActivity.class);
        modulemap.put(getString(R.string.mkname_djej), DjejActivity.class);
        modulemap.put(getString(R.string.mkname_rjxz), RjxzActivity.class);
        modulemap.put("WIFI采集", WIFIcjActivity.class);
        modulemap.put("操作说明", CzsmActivity.class);
    }

    private void initView() {
        adapter = new AAComAdapter<Message_1002.Module>(getActivity(), R.layout.frag_1_item, new ArrayList<Message_1002.Module>(), false) {
            @Override
            public void convert(AAViewHolder holder, Message_1002.Module item) {
                ImageLoader.withxt(adapter.getcontext(), item.Icon, holder.getImage(R.id.frag1_item_img));
                holder.setText(R.id.frag1_item_title, item.Name);
                // The badge view is cached by the holder, so its visibility is set on every bind.
                TextView badge = holder.getTV(R.id.frag1_item_badge);
                // Link tiles and unmapped names give a null class here, and getUnread returns 0
                // for that, so no badge shows.
                int count = getUnread(modulemap.get(item.Name));
                if (count > 0) {
                    badge.setText(String.valueOf(count));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        };
        gv_frag1.setAdapter(adapter);
        gv_frag1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position).Name;
                // Link tiles are checked first, so a link whose title equals a module name opens
                // the link instead of the module screen.
                if (linkmap.containsKey(name)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", name);
                    map.put("url", linkmap.get(name));
                    // Passes the tile name as "title" and the page as "url". The return stops the
                    // module path from running with a name that may have no screen.
                    BaseActivity.setIntPut(WbljActivity.class, map);
                    return;
                }
                // Started from the activity, so MainActivity receives request code 1111 unchanged.
                BaseActivity.setIntFos(modulemap.get(name), 1111);
            }
        });
    }

    private void initData() {
        Message_1002 login = CommonMethod_Share.getLogin(getActivity());
        List<Message_1002.Module> modules = new ArrayList<>();
        // Keeps the login order and drops names with no screen in modulemap. For example, Modules
        // [通知公告, 发布通知公告] yields the single tile 通知公告.
        for (Message_1002.Module module : login.Modules) {
            if (modulemap.containsKey(module.Name)) {
                modules.add(module);
            }
        }
        // AppConfig 外部连接 holds the external modules (OutSideModule, as a JSON list): a tile each.
        linkmap.clear();
        // Link tiles follow the modules, in config order. If two links share a title, both tiles
        // appear, but linkmap keeps only the later Url, so both open that page.
        for (OutSideModule link : GsonUtil.GsonToList(BaseActivity.getAppConfig(BaseActivity.AppConfigName.外部连接), OutSideModule.class)) {
            Message_1002.Module module = new Message_1002.Module();
            module.Name = link.Title;
            module.Icon = link.ImgPath;
            linkmap.put(link.Title, link.Url);
            modules.add(module);
        }
        // resetData copies the list into the adapter's own backing list and redraws.
        adapter.resetData(modules);
    }

    /**
     * 获取未读数量
     */
    private void initCount() {
        // The counters are requested by UserName alone.
        Message_1002 login = CommonMethod_Share.getLogin(getActivity());
        Message_1005 message_1005 = new Message_1005();
        message_1005.UserName = login.UserName;
        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", message_1005, false, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_1006 request = GsonUtil.GsonToBean(result, Message_1006.class);
                if (request != null) {
                    // Replaced only when the reply parses. After a failure or bad JSON, the
                    // earlier counts stay on screen.
                    message_1006 = request;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The 1006 counter of a module's list screen; 0 for modules without one.
     */
    private int getUnread(Class<?> cls) {
        // Compared by class identity. Screens such as 考勤 or 通讯录 fall through to 0.
        if (cls == TzggActivity.class) {
            return message_1006.Notice;
        } else if (cls == HytzActivity.class) {
            return message_1006.MeetingAnnouncement;
        } else if (cls == GwtxActivity.class) {
            return message_1006.DocumentRemind;
        } else if (cls == DctbActivity.class) {
            return message_1006.NoticeDC;
        } else if (cls == DbtzActivity.class) {
            return message_1006.NoticeDB;
        } else if (cls == XtspActivity.class) {
            return message_1006.Coordination;
        } else if (cls == DzyjActivity.class) {
            return message_1006.Mail;
        } else if (cls == GzrzActivity.class) {
            return message_1006.JobLog;
        } else if (cls == QjsqActivity.class) {
            return message_1006.QJSQ;
        } else if (cls == CcsqActivity.class) {
            return message_1006.CCSQ;
        } else if (cls == WqsqActivity.class) {
            return message_1006.CQSQ;
        }
        // Also covers a null class, as passed for link tiles.
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainActivity and BaseActivity both pass 1111 on, so this only reloads the counters.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            // Only the counters are fetched again; the tiles and linkmap stay as they are.
            initCount();
        }
    }
}
