/*
 * Lays out a grid of square photo slots, each inflated from a layout holding a picture and a clear
 * button. lsChildren is kept in the same order as the child views, so one index addresses both.
 * The last slot is normally an empty entry: clicking it asks the ImageCallBack to take a photo,
 * and once a file path is set through setChildHoler a new empty entry is appended, up to max_count
 * slots. Clearing a filled slot removes it and restores an entry slot when one is needed.
 * onMeasure sizes the view for one or two rows, and onLayout puts every slot from index MAXCOLUM
 * onward in the second row.
 */
package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvoro.yidongbangong_lhjwt.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPhotoView extends ViewGroup {
	/**
	 * Column count per row; the constructor replaces this with the styled attribute, defaulting to
	 * 5.
	 */
	private int MAXCOLUM = 6;// 每行最大列数
	private int SINGLESPACE = 30;// 间距
	/**
	 * Slot edge length in pixels; 0 means onMeasure derives it from the available width and then
	 * stores the result here for later layouts and bitmap sizing.
	 */
	private int imgWidth = 0;
	/**
	 * Tracks the number of slots added; onMeasure reads it to choose between one and two rows, so
	 * every add or remove must adjust it together with lsChildren.
	 */
	private int childCount = 0;
	private int max_count = 9;//最大存储图片数量
	private List<ChildHolder> lsChildren=new ArrayList<ChildHolder>();
	private ImageCallBack imgcback;
	private int myGroupPosition;
	private LayoutInflater inflater;
	private Context context;

	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attributes are read by index within the myphotolist styleable: 0 slot width, 1 columns,
		// 2 maximum slots, 3 spacing.
		TypedArray a= context.obtainStyledAttributes(attrs,R.styleable.myphotolist);
		max_count=a.getInt(2, 9);
		imgWidth=a.getInt(0, 0);
		MAXCOLUM=a.getInt(1, 5);
		SINGLESPACE=a.getInt(3, 30);
		a.recycle();//回收
		// Starts with a single empty entry slot.
		addNewchild();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left=getPaddingLeft();
		int top=getPaddingTop();
		// Children before index MAXCOLUM go in the first row; at index MAXCOLUM the cursor returns
		// to the left padding and drops one slot height plus spacing, and every later child
		// continues along that second row.
		for(int i=0;i<getChildCount();i++){
			View v=getChildAt(i);
			if (i< MAXCOLUM) {
				v.layout(left, top, left + imgWidth, top + imgWidth);
			} else {
				if (i== MAXCOLUM) {
					left = getPaddingLeft();
					top=getPaddingTop()+imgWidth+ SINGLESPACE;
				}
				v.layout(left, top, left + imgWidth, top + imgWidth);
			}
			// Advance by one slot plus spacing; with imgWidth 192 and spacing 30 the slots start
			// at x = 0, 222, 444 past the padding.
			left += imgWidth+ SINGLESPACE;
		}
		postInvalidate();//重绘 
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = 0;
		int tempImgWidth = 0; // 按可用宽度计算出的单个图片宽度
		if (imgWidth == 0) {
			// Fits MAXCOLUM slots and MAXCOLUM - 1 gaps into the width: a width of 1080 with no
			// padding, 5 columns and spacing 30 gives (1080 - 120) / 5 = 192.
			tempImgWidth = (w - getPaddingLeft() - getPaddingRight() - (MAXCOLUM - 1) *  SINGLESPACE)  / MAXCOLUM;
		} else {
			tempImgWidth = imgWidth;
		}
		// More slots than one row holds means two rows: with 192-pixel slots and spacing 30 the
		// height is 192 * 2 + 30 = 414 plus vertical padding.
		if (childCount > MAXCOLUM) {
			h = tempImgWidth * 2 + getPaddingTop() + getPaddingBottom() + SINGLESPACE;
		} else {
			h = tempImgWidth + getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(w, h);
		// 对子控件进行测量
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Each child is forced to an exact square of the computed size.
			v.measure(MeasureSpec.makeMeasureSpec(tempImgWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					tempImgWidth, MeasureSpec.EXACTLY));
		}
		// Caching the computed width fixes it for later passes, even if the available width
		// changes.
		if (imgWidth == 0) {
			imgWidth = tempImgWidth;
		}
	}
	
	/**************添加新的子控件***************/
	private void addNewchild(){
		// At max_count slots nothing is added, so when every slot holds a picture no entry slot
		// remains.
		if(lsChildren.size()>=max_count){
			return;//达到最大数量不再添加
		}
		// Both views share one listener, which tells the picture from the clear button by
		// comparing against the stored views.
		View v=inflater.inflate(R.layout.myphotoview, null);
		ImageView imgView= (ImageView) v.findViewById(R.id.img_photo);
		ImageView imgClean= (ImageView) v.findViewById(R.id.img_clean);
		imgView.setOnClickListener(onImgclk);
		imgClean.setOnClickListener(onImgclk);
		ChildHolder ch=new ChildHolder();
		ch.imgView=imgView;
		ch.imgClean=imgClean;
		// The holder list and the child views are appended together so their indexes stay aligned.
		lsChildren.add(ch);
		this.addView(v);
		childCount++;
	}
	
	/********************删除一个**********************/
	private void removeChild(ChildHolder cv){
		// Finds the holder's index by identity so the child view at the same index can be removed;
		// this depends on lsChildren and the children staying in the same order.
		int num=0;
		for(int i=0;i<lsChildren.size();i++){
			if(cv==lsChildren.get(i)){
				num=i;
			}
		}
		if(lsChildren.remove(cv)){
			removeViewAt(num);
			childCount--;
		}
		
		//只允许一张时，移除后补回添加入口
		if(max_count==1){
			// With only one slot allowed, removing it leaves no slot at all, so an entry is added
			// back unconditionally.
			addNewchild();
			return;
		}
		
		//已满时不再添加
		if(lsChildren.size()>=max_count){
			return;
		}
		
		// An entry slot is appended only when the last remaining slot is filled, meaning the list
		// had been full with no empty entry before this removal.
		if(lsChildren.get(lsChildren.size()-1).isTake==true){
			addNewchild();
		}
	}
	
	/**********集成一个list列表***************/
	public void setPhotoLsFromList(List<String> path){
		// One slot per path plus the trailing entry, still capped by max_count inside addNewchild.
		int size=path.size()+1;
		this.lsChildren.clear();
		this.removeAllViews();
		childCount=0;
		for(int i=0;i<size;i++){
			addNewchild();
		}
		
		for(int i=0;i<path.size();i++){
			// isTake is set before setChildHoler so that call does not append another entry slot;
			// if the file is missing, imgName stays empty and the slot is reverted to an empty
			// one.
			lsChildren.get(i).isTake=true;
			lsChildren.get(i).imgPath=path.get(i);
			setChildHoler(path.get(i), lsChildren.get(i));
			if(TextUtils.isEmpty(lsChildren.get(i).imgName)){
				lsChildren.get(i).isTake=false;
				lsChildren.get(i).imgPath="";
			}
		}
		
	}
	
	/**********根据返回结果加载图片***************/
	public void setPhotoLsFrom(String path){
		// The last slot is the entry slot, so a returned photo fills it.
		ChildHolder ch=lsChildren.get(lsChildren.size()-1);
		setChildHoler(path,ch);
	}
	
	/**********为子项设置图片********************/
	public void setChildHoler(String path,ChildHolder ch){
		if(TextUtils.isEmpty(path)){
			Toast.makeText(context, "图片地址错误，请重新添加！", Toast.LENGTH_SHORT).show();
			return;
		}
		File fl=new File(path);
		if(fl.exists()==false){
			Toast.makeText(context, "图片地址错误，请重新添加！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Filling the entry slot first appends a fresh one, so an empty entry stays at the end;
		// slots already marked taken skip this.
		if(ch.isTake==false){
			addNewchild();//预览图则要添加想要的子控件保持末尾多一个是控件入口
		}
		
		// Matching by identity updates the holder only when it belongs to this view.
		for(ChildHolder cdh:this.lsChildren){
			if(cdh==ch){
				cdh.imgPath=path;
				cdh.imgName=fl.getName();
				cdh.isTake=true;
				setImgsrc(cdh);
			}
		}
	}
	
	private void setImgsrc(ChildHolder ch){
		BitmapFactory.Options options=new BitmapFactory.Options();
		// The first pass reads only the image dimensions, so a sample size can be chosen before
		// decoding the pixels.
		options.inJustDecodeBounds=true;
		new File(ch.imgPath);
		BitmapFactory.decodeFile(ch.imgPath, options);
		// If no slot width is known yet, the screen width divided by the column count is used as
		// the target.
		int reqWidth=imgWidth>0?imgWidth:getResources().getDisplayMetrics().widthPixels/MAXCOLUM;
		options.inSampleSize=this.calculateInSampleSize(options, reqWidth, reqWidth); 
		options.inJustDecodeBounds=false;  
		Bitmap bitmap=BitmapFactory.decodeFile(ch.imgPath, options);
		ch.imgView.setImageBitmap(bitmap);
		ch.imgClean.setVisibility(VISIBLE);
	}
	
	//图片压缩，返回压缩的比例
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {  
    	int height = options.outHeight;
    	int width = options.outWidth;
    	int inSampleSize = 1;
    	// Uses the smaller of the two rounded ratios: a 4000x3000 image with target 192 gives
    	// round(15.6) = 16 and round(20.8) = 21, so 16; images within the target keep 1.
    	if (height > reqHeight || width > reqWidth) { 
    	    int heightRatio = Math.round((float) height / (float) reqHeight); 
    	    int widthRatio = Math.round((float) width / (float) reqWidth); 
    	    inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio; 
    	}  
    	return inSampleSize;
    }
    
    //通过按钮导引监听
  	OnClickListener onImgclk=new OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			for(int i=0;i<lsChildren.size();i++){
  				ChildHolder ch=lsChildren.get(i);
  				// An empty slot's picture asks the callback to take a photo, a filled slot's
  				// picture asks it to open the image, and the clear button removes the slot only
  				// when it holds an image; each call passes the position given to setPosition.
  				if(ch.imgView==v&&ch.isTake==false){
  					if(imgcback==null){
  						return;
  					}
  					imgcback.takePhoto(ch,myGroupPosition);
  				}
  				
  				if(ch.imgView==v&&ch.isTake==true&&imgcback!=null){
  					imgcback.openImg(ch, myGroupPosition);
  				}
  				
  				if(ch.imgClean==v){
  					if(ch.isTake){
  						removeChild(ch);
  					}
  					
  				}
  			}
  		}
  	};
  	/***************清空图片***************/
  	public void clearPhotos(){
  		// Drops every slot, then restores the single entry slot, matching the constructor's
  		// starting state.
  		lsChildren.clear();
  		this.removeAllViews();
  		childCount=0;
  		addNewchild();
  	}
  	
  	public void setPosition(int position){
  		myGroupPosition=position;
  	}
  	
  	public void setImageCallback(ImageCallBack icb){
  		imgcback=icb;
  	}
  	
  	//收集已设置图片的子项
  	public List<ChildHolder> getImages(){
  	    // Only slots with a non-empty path are returned, which excludes the trailing entry slot.
  	    List<ChildHolder> images=new ArrayList<MyPhotoView.ChildHolder>();
  		for(int i=0;i<lsChildren.size();i++){
  			if(TextUtils.isEmpty(lsChildren.get(i).imgPath)){
  				continue;
  			}
  			images.add(lsChildren.get(i));
  		}
  		return images;
  	}
  	
  	/**
  	 * Per-slot state: the path and file name of the chosen image, the two views, and whether a
  	 * picture is set.
  	 */
  	public class ChildHolder  implements Serializable{
		private static final long serialVersionUID = 1L;
		public String imgPath="";
  		public String imgName="";
  		public ImageView imgView=null;
  		public ImageView imgClean=null;
  		public boolean isTake=false;
  	}
  	
  	//照相机或者选择图片后的回调
  	public interface ImageCallBack{
  		/**
  		 * Implemented by the host to start capturing or to show an image; groupPosition is the
  		 * value given to setPosition.
  		 */
  		public void takePhoto(ChildHolder ch,int groupPosition);
  		public void openImg(ChildHolder ch,int groupPosition);
  	}

}
