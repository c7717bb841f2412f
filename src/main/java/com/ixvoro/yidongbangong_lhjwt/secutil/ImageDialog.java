/*
 * Shows a list dialog built from a map of label to drawable resource id, and attaches the caller's
 * item-click listener to the list. Callers must call setMessage, and setImage if icons are wanted,
 * before the first show, because onCreate reads the map, the selected position and the flag only
 * once. Each map entry becomes one row map with "itemText" and "itemImage" keys, which the
 * adapter's convert method binds to the row views.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDialog extends Dialog{
	private ListView login_gridview;
	private Context context;
	private AdapterView.OnItemClickListener onitem;
	private HashMap<String,Integer> list;
	private List<HashMap<String, Object>> list2 = new ArrayList<HashMap<String, Object>>();
	AAComAdapter<HashMap<String, Object>> adapter;
	/**
	 * When true, rows show icon and text and the row at pos is highlighted; when false, the icon
	 * is hidden and the text goes to the item_time view instead.
	 */
	private boolean bool;
	/**
	 * Index of the row to highlight; -1 highlights none.
	 */
	private int pos;
	public ImageDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.loc_background); 
		setContentView(R.layout.listdialog);
		
		login_gridview=(ListView) findViewById(R.id.dialog_list);
		
		adapter=new AAComAdapter<HashMap<String, Object>>(context, R.layout.listdialog_item, list2,true) {

			@Override
			public void convert(AAViewHolder holder, final HashMap<String, Object> info) {
				if(bool){
					// The selected row gets the accent background with white text and every other
					// row gets the reverse, so a recycled row view never keeps an old highlight.
					if(pos==holder.getPosition()&&pos!=-1){
						holder.getConvertView().setBackgroundColor(ImageDialog.this.context.getResources().getColor(R.color.qyb_zsd));
						holder.getTV(R.id.item_text).setTextColor(ImageDialog.this.context.getResources().getColor(R.color.white));
					}else{
						holder.getConvertView().setBackgroundColor(ImageDialog.this.context.getResources().getColor(R.color.white));
						holder.getTV(R.id.item_text).setTextColor(ImageDialog.this.context.getResources().getColor(R.color.qyb_zsd));
					}
					holder.setImage(R.id.item_img, (Integer)info.get("itemImage"));
					holder.setText(R.id.item_text,(String)info.get("itemText"));
				}else{
					holder.getImage(R.id.item_img).setVisibility(View.GONE);
					holder.setText(R.id.item_time,(String)info.get("itemText"));
				}
				
				
			}
		};
		login_gridview.setAdapter(adapter);
		// Rows follow HashMap iteration order, not the order the caller added keys, so two labels
		// may appear in either order.
		list2 = new ArrayList<HashMap<String, Object>>();
		for (Map.Entry<String, Integer> entity : list.entrySet()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", entity.getKey());
			map.put("itemImage", entity.getValue());
			list2.add(map);
		}
		adapter.resetData(list2);
		login_gridview.setOnItemClickListener(onitem);
	}

	@Override
	public void show() {
		super.show();
		Window window=getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.touming);
	}
	
	public void setImage(boolean bool){
		this.bool=bool;
	}
	public void setMessage(HashMap<String,Integer> list,int pos,AdapterView.OnItemClickListener onitem){
		this.pos=pos;
		this.onitem=onitem;
		this.list=list;
	}
}
