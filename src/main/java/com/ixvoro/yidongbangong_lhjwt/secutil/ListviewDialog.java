/*
 * Shows an optional title above a list of strings, each with an optional icon, and reports the
 * tapped row to an ItemClick callback. Callers set the title, texts, icons and dismiss flag before
 * the first show; onCreate then inflates the layout and load binds everything once. The inner
 * Adapter copies the texts into its own list but reads the outer icon list each time it draws a
 * row, so both lists decide what a row shows. After a tap the dialog closes unless
 * setISdismiss(false) was called.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示listview类表的矿类，设置item点击事件
 */
public class ListviewDialog extends Dialog{

	private List<String> list=new ArrayList<String>();
	/**
	 * Icons are shown only when this list holds exactly one resource id per text; otherwise every
	 * row hides its icon.
	 */
	private List<Integer> imglist=new ArrayList<Integer>();
	private Context context;	
	private ListView mlistview;
	private String strtitle;
	private TextView tv_title;
	private LinearLayout lin_title;
	
	private ItemClick itemClick;
	private boolean ISdismiss=true;
	
	/**
	 * @param itemClick item点击事件
	 */
	public ListviewDialog(Context context,ItemClick itemClick) {
		super(context);
		this.context=context;
		this.itemClick=itemClick;
	}
	
	public void setTitle(String strtitle) {
		this.strtitle=strtitle;
	}
	
	/**
	 * 初始化需要显示的文本
	 */
	public void setMsg(List<String> list) {
		this.list=list;		
	}
	
	/**
	 * 初始化需要显示的图片
	 */
	public void setImg(List<Integer> list){
		this.imglist=list;
	}
	
	/**
	 * 设置点击是否自动消失 默认为true自动消失无
	 */
	public void setISdismiss(boolean ISdismiss){
		this.ISdismiss=ISdismiss;
	}
	
	@Override
	public void show() {
		super.show();		
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.touming);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.loc_background); 
		setContentView(R.layout.listview_dialog);
		mlistview=(ListView) findViewById(R.id.dialog_list);
		lin_title=(LinearLayout) findViewById(R.id.lin_title);
		tv_title=(TextView)findViewById(R.id.tv_title);
		load();
	}

	private void load() {
		// Both null and an empty string count as empty, and either one hides the whole title bar.
		if(TextUtils.isEmpty(strtitle)){
			lin_title.setVisibility(View.GONE);
		}else{
			lin_title.setVisibility(View.VISIBLE);
			tv_title.setText(strtitle);
		}
		final Adapter adapter=new Adapter(context);
		mlistview.setAdapter(adapter);
		adapter.resetData(list);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position is reported before the text, and both before any dismiss, so the
				// callback runs while the dialog is still open.
				itemClick.onPosition(position);
				itemClick.onText(adapter.getItem(position));
				if (ISdismiss) {
					dismiss();
				}
			}
		});
	}

	/**
	 * Binds one string per row and reuses row views through a ViewHodle stored as the view's tag.
	 */
	public class Adapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		public List<String> datalist = new ArrayList<String>();

		public Adapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		class ViewHodle{
			TextView item_text;
			ImageView img_top;
		}
		
		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {

			ViewHodle holder;
			if (convertView == null) {
				// The tag caches the child views, so a recycled row skips findViewById.
				convertView = inflater.inflate(R.layout.listview_dialogitem,null);
				holder = new ViewHodle();
				holder.item_text= (TextView) convertView.findViewById(R.id.item_text);
				holder.img_top=(ImageView) convertView.findViewById(R.id.img_top);
				convertView.setTag(holder);
			} else {
				holder = (ViewHodle) convertView.getTag();
			}
			//数据
			holder.item_text.setText(datalist.get(position));
			//显示图片
			if(imglist.size()>0&&imglist.size()==datalist.size()){
				holder.img_top.setImageResource(imglist.get(position));
				holder.img_top.setVisibility(View.VISIBLE);
			}else{
				holder.img_top.setVisibility(View.GONE);
			}
			return convertView;
		}

		public void resetData(List<String> datalist1) {
			// Clears and then copies, so later changes to the caller's list do not reach the
			// adapter until resetData runs again.
			datalist.clear();
			datalist.addAll(datalist1);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public String getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index is also used as the row id.
			return position;
		}

	}
	
	
	/**
	 * 对象接口，点击事件接口
	 *
	 */
	public interface ItemClick{
		/**
		 * 返回position
		 * @param position
		 */
		void onPosition(int position);
		/**
		 * 返回text
		 * @param text
		 */
		void onText(String text);
		
	}
}
