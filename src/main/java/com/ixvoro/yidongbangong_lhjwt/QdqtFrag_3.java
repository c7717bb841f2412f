/*
 * Shows a fixed three-row menu of attendance views, each row holding a title, a type label and the
 * activity class it opens. initData builds the rows into the adapter. A click turns the row's
 * title into a "type" parameter and hands the class and parameters to BaseActivity.setIntPut.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到签退
 */
public class QdqtFrag_3 extends Fragment{
	
	private ListView qdqt_list;
	private AAComAdapter<qdqtTJ> adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.qdqtfrag_3, container, false);
		
		initView(view);
		
		initData();
		
		return view;
	}
	
	private void initView(View view) {
		qdqt_list=(ListView) view.findViewById(R.id.qdqt_list);
		adapter=new AAComAdapter<QdqtFrag_3.qdqtTJ>(getActivity(), R.layout.qdqtfrag_3item,new ArrayList<QdqtFrag_3.qdqtTJ>(),false) {
			@Override
			public void convert(AAViewHolder holder, qdqtTJ t) {
				holder.getTextView(R.id.tv_title, t.title);
				holder.getTextView(R.id.tv_type, t.type);
			}
		};
		qdqt_list.setAdapter(adapter);
		qdqt_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A plain ListView with no header offset, so position indexes the adapter
				// directly.
				qdqtTJ tj = adapter.getItem(position);
				Map<String , String > maps = new HashMap<String, String>();
				// The weekly and monthly rows open the same class, so this "type" entry is what
				// tells them apart; the record row gets an empty map.
				if (tj.title.equals("周统计")) {
					maps.put("type", "周");
				} else if(tj.title.equals("月统计")){
					maps.put("type", "月");
				}
				if (tj.keyclass != null) {
					BaseActivity.setIntPut(tj.keyclass, maps);
				}
			}
		});
	}
	
	private void initData() {
		String[] biao=new String[] { "考勤记录", "周统计", "月统计" };
		String[] leixing=new String[] { "日常考勤", "日常考勤", "日常考勤" };
		Class[] classtext=new Class[]{QdqtFrag_3_kqjl.class,QdqtFrag_3_kqtj.class,QdqtFrag_3_kqtj.class,QdqtFrag_3_wctj.class};
		List<qdqtTJ> lists=new ArrayList<QdqtFrag_3.qdqtTJ>();
		// The loop runs for the length of the titles array; index i pairs a title, a type label
		// and a class.
		for(int i=0;i<biao.length;i++){
			qdqtTJ t=new qdqtTJ();
			t.type=leixing[i];
			t.title=biao[i];
			t.keyclass = classtext[i];
			lists.add(t);
		}
		adapter.resetData(lists);
	}
	
	
	
	 
	/**
	 * One menu row. keyclass is the activity opened on click, and null means nothing opens.
	 */
	private class qdqtTJ{
		public  Class keyclass;
		public String title="";
		public String type="";
	}
}
