/*
 * Shows a playback timer dialog that counts seconds on a progress bar and controls playback
 * through LyMP3gy's stop, pause and start calls. updateThread runs through the Handler created
 * with the dialog and posts itself every second until the count reaches playtime+2, then closes
 * the dialog. The stop button, the back key and the pause checkbox all work by removing or
 * reposting that same runnable.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.demo.LyMP3gy;

public class PlayDialog extends Dialog{
	ProgressBar progressbar;
	TextView tvtime;
	/**
	 * Seconds counted so far; the value is kept across pause and resume.
	 */
	int time=0;
	int playtime;
	double playtime1;
	Handler handler=new Handler();
	String contextName;
	public PlayDialog(Activity activity,int playtime) {
		super(activity);
		this.playtime=playtime;
	}
	public PlayDialog(Context context,double playtime) {
		super(context);
		this.playtime1=playtime;
		// The fractional part is dropped, so 3.7 gives a playtime of 3.
		this.playtime=(int)playtime;
		Log.i("--------p", this.playtime+"");
		contextName = context.getClass().toString();
		// Keeps only the simple class name of the context, the text after the last dot.
		contextName = contextName.substring(contextName.lastIndexOf(".") + 1);
	}
	
	@Override
	public void show() {
		super.show();
		Window window=getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.touming);
	}

	Runnable updateThread=new Runnable() {
		@Override
		public void run() {
			time++;
			tvtime.setText(time+"秒");
			progressbar.setProgress(time);
			// Example: with playtime 3, the first run sets time to 1 at once, and on the fourth
			// tick after that time reaches 5 and the dialog closes, about four seconds after it
			// started.
			if(time==playtime+2){
				handler.removeCallbacks(updateThread);
				dismiss();
				return;
			}
			handler.postDelayed(updateThread, 1000);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.loc_background); 
		setContentView(R.layout.playrecord);
		Button button=(Button)findViewById(R.id.btn_stop);
		final CheckBox btn_zanting=(CheckBox)findViewById(R.id.btn_zanting);
		tvtime=(TextView)findViewById(R.id.tv_time);
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
		// The maximum is one more than playtime, so the bar is full one tick before the dialog
		// closes.
		progressbar.setMax(playtime+1);
		handler.post(updateThread);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				handler.removeCallbacks(updateThread);
				LyMP3gy.stopPlay();
			}
		});
		btn_zanting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_zanting.setText("继续");
					handler.removeCallbacks(updateThread);
					LyMP3gy.pausePlay();
				}else{
					btn_zanting.setText("暂停");
					// Resuming posts the runnable at once, so the count goes up by one right away
					// instead of after a full second.
					handler.post(updateThread);
					LyMP3gy.startPlay();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			dismiss();
			handler.removeCallbacks(updateThread);
			LyMP3gy.stopPlay();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
