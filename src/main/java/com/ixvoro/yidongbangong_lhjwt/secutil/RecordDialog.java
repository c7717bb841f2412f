/*
 * Records audio into the file at path through MP3Recorder as soon as the dialog is created, and
 * shows elapsed time as mm：ss. A Runnable reposts itself on the handler every second, bumping the
 * counter and sending a message whose callback reformats the label. Stop, cancel, the back key and
 * the over-an-hour check each stop the recorder, dismiss, and remove the Runnable. Only stop
 * reports the path, and only when a listener was given. The pause button toggles both recorder and
 * timer, and its label text doubles as the pause state.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.R;
import com.kubility.demo.MP3Recorder;

public class RecordDialog extends Dialog {

    /**
     * Elapsed seconds; only updateThread changes it, and pausing removes that Runnable, so the
     * count freezes while paused.
     */
    int time = 0;
    String path = "";

    /**
     * Every message, whatever its what value, just redraws the label from the current counter.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            updateTime(time);
            return false;
        }
    });

    /**
     * The first run happens as soon as it is posted, so the label reads 00：01 immediately rather
     * than after a second.
     */
    public Runnable updateThread = new Runnable() {
        public void run() {
            time++;
            handler.sendEmptyMessage(1);
            handler.postDelayed(updateThread, 1000);
        }
    };
    private MP3Recorder recorder;

    mp3Dialoglisten dialoglisten;
    public Button btn_stop, btn_cancel, btn_pause;
    TextView tv_time;
    Activity activity;
    private String VPath, contextName;
    private int minute, second;
    private String strMin;
    private String strSec;

    /**
     * This constructor leaves dialoglisten null, so pressing stop reports nothing.
     */
    public RecordDialog(Activity activity, String path) {
        super(activity);
        this.VPath = path;
        this.path = path;
        this.activity = activity;
        contextName = activity.getClass().toString();
        contextName = contextName.substring(contextName.lastIndexOf(".") + 1);
    }

    public RecordDialog(Activity activity, String path,
                        mp3Dialoglisten dialoglisten) {
        super(activity);
        this.activity = activity;
        this.path = path;
        this.dialoglisten = dialoglisten;

    }

    public void show() {
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        window.setBackgroundDrawableResource(R.color.touming);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(R.drawable.loc_background);

        setContentView(R.layout.record);
        // The recorder is created and started here, so recording begins on the first show.
        recorder = new MP3Recorder(path, 8000);
        btn_stop = findViewById(R.id.btn_stop);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_pause = findViewById(R.id.btn_pause);
        // This exact text, tabs included, is compared in the pause handler to decide the next
        // state, so it must match there and in the recorder's message handler.
        btn_pause.setText("暂\t\t停");
        tv_time = findViewById(R.id.tv_time);
        startRecording();
        handler.post(updateThread);

        btn_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopRecording();
                dismiss();
                // The listener gets the path only after the recorder has stopped and the dialog is
                // dismissed.
                handler.removeCallbacks(updateThread);

                if (dialoglisten != null) {
                    dialoglisten.onSuccess(path);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopRecording();
                dismiss();
                handler.removeCallbacks(updateThread);

            }
        });

        btn_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label, not the recorder, decides whether the timer stops or restarts;
                // pauseRecording then flips the recorder itself, but only while it reports it is
                // recording.
                if (btn_pause.getText().toString().equals("暂\t\t停")) {
                    btn_pause.setText("继\t\t续");
                    handler.removeCallbacks(updateThread);
                } else {
                    btn_pause.setText("暂\t\t停");
                    handler.post(updateThread);
                }
                pauseRecording();
            }
        });

        // Messages from the recorder resync the pause label: what 1 or 4 restores the pause text,
        // 3 sets the resume text, and other values are ignored.
        recorder.setHandle(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 4:
                        btn_pause.setText("暂\t\t停");
                        break;
                    case 3:
                        btn_pause.setText("继\t\t续");
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and acts like cancel: recording stops and no path is reported.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            stopRecording();
            dismiss();
            handler.removeCallbacks(updateThread);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        recorder.start();
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        recorder.stop();
    }

    /**
     * 暂停或继续录音
     */
    private void pauseRecording() {
        if (recorder.isRecording()) {
            if (recorder.isPaus()) {
                recorder.restore();
            } else {
                recorder.pause();
            }
        }
    }

    public interface mp3Dialoglisten {
        public void onSuccess(String path);
    }

    /**
     * Splits seconds into minutes and seconds; 75 gives minute 1 and second 15, shown as 01：15.
     * Below 60 only second is set, and minute keeps its earlier value, which is 0 while the count
     * is still under a minute.
     */
    private void updateTime(int times) {
        if (times >= 60) {
            minute = times / 60;
            second = times % 60;
        } else {
            second = times;
        }

        // At 3660 seconds minute becomes 61, so recording stops with a toast; the label below is
        // still updated once more.
        if (minute > 60) {
            stopRecording();
            dismiss();
            handler.removeCallbacks(updateThread);
            ShowDialog.showToast(activity, "录音超过一小时，自动结束");
        }

        // Pads to two digits, so 5 becomes 05 and 12 stays 12.
        if (minute < 10) {
            strMin = "0" + minute;
        } else {
            strMin = "" + minute;
        }

        if (second < 10) {
            strSec = "0" + second;
        } else {
            strSec = "" + second;
        }

        tv_time.setText(strMin + "：" + strSec);
    }
}
