/*
 * Shows up to 20 people from the local SQLite "person" table, filtered by the enterprise code kept
 * in shared preferences, each with a checkbox. Checked state lives in the static
 * Ryxz_TxlActivity.xzrylist map, keyed by UserName with RealName as the value. Every change to
 * that map is followed by Ryxz_TxlActivity.initXZRY(). initDB runs after initView because it fills
 * the adapter that initView creates.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.db.DBHelper;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ryxz_txlFrag_1 extends Fragment {

    private View view_wnr;
    private ListView txl_list;
    /**
     * Each item is a one-entry map from UserName to RealName.
     */
    public AAComAdapter<Map<String,String>> txladapter1;
    private SQLiteDatabase db;
    private DBHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ryxz_txlfrag_1, container,false);
        initView(view);
        initDB();
        return view;
    }
    private void initView(View view) {
        txl_list =(ListView) view.findViewById(R.id.txl_list1);
        view_wnr = view.findViewById(R.id.view_wnr);
        txl_list.setEmptyView(view_wnr);
        txladapter1 = new AAComAdapter<Map<String, String>>(getActivity(),R.layout.ryxz_txl_item2,new ArrayList<Map<String, String>>(),false) {
            @Override
            public void convert(AAViewHolder holder, final Map<String, String> t) {
                final ImageView item_img_you = holder.getImage(R.id.item_img_you);
                final CheckBox box_xzry = holder.getBox(R.id.box_xzry2);
                // Only the first entry is read; initDB builds every row with exactly one.
                final Map.Entry<String, String> entry = t.entrySet().iterator().next();
                holder.setText(R.id.item2_title,entry.getValue());
                item_img_you.setVisibility(View.GONE);
                box_xzry.setVisibility(View.VISIBLE);
                // The listener is set before setChecked below, so a reused row acts on its current
                // person's key. The check made during binding re-applies the map's own state and
                // then calls initXZRY.
                box_xzry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked == true) {
                            if ( Ryxz_TxlActivity.xzrylist.containsKey(entry.getKey()) == false) {
                                Ryxz_TxlActivity.xzrylist.put(entry.getKey(),entry.getValue());
                            }
                        } else {
                            if (Ryxz_TxlActivity.xzrylist.containsKey(entry.getKey())) {
                                Ryxz_TxlActivity.xzrylist.remove(entry.getKey());
                            }
                        }
                        Ryxz_TxlActivity.initXZRY();
                    }
                });
                // Checked state is restored from the shared map on every bind because row views
                // are reused.
                if (Ryxz_TxlActivity.xzrylist.containsKey(entry.getKey())) {
                    box_xzry.setChecked(true);
                } else {
                    box_xzry.setChecked(false);
                }

            }
        };
        txl_list.setAdapter(txladapter1);
        txl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on the row toggles the checkbox, which goes through the same
                // change listener.
                CheckBox box_xzry =(CheckBox)view.findViewById(R.id.box_xzry2);
                box_xzry.toggle();

            }
        });
    }
    private void initDB() {
        helper = new DBHelper(getActivity());
        db = helper.getWritableDatabase();
        int geshu=0;
        List<Map<String, String>> rdata = new ArrayList<>();
        String qydm = CommonMethod_Share.getFrShare(getActivity(), "SHARE_QYDM");
        // A distinct query grouped by UserName gives one row per user, ordered by personid
        // descending.
        Cursor cursor = db.query(true, "person", new String[]{"personid","EJYM","UserName","RealName"}, "EJYM=?", new String[]{qydm}, "UserName", null, "personid desc",null);
        while (cursor.moveToNext()) {
            geshu++;
            Map<String ,String > rymap =new HashMap<>();
            rymap.put(cursor.getString(2), cursor.getString(3));
            rdata.add(rymap);
            // Reading stops after 20 rows.
            if (geshu==20) {
                break;
            }
        }
        // The cursor and helper are closed before the rows are handed to the adapter.
        cursor.close();
        helper.close();

        txladapter1.resetData(rdata);
    }
}
