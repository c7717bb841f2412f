/*
 * Static helpers that record audio through RecordDialog into a timestamped .mp3 file and play
 * recordings through one shared MediaPlayer. playRecord must succeed before pausePlay, startPlay
 * or stopPlay, which all act on that shared player.
 */
package com.ixvoro.yidongbangong_lhjwt.demo;

import android.app.Activity;
import android.media.MediaPlayer;

import com.ixvoro.yidongbangong_lhjwt.secutil.PlayDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.RecordDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import java.io.File;

public class LyMP3gy{

    private static MediaPlayer mediaPlayer;

    public static void audioMethod(final Activity activity, final mp3listen listen) {
        String bpath = CommonClass.getMp3Path();
        // The file name comes from the current date-time string, placed under the app's MP3
        // folder.
        final String mp3lj = bpath + File.separator + CommonClass.getDateTime2() + ".mp3";
        RecordDialog recordDialog = new RecordDialog(activity, mp3lj, new RecordDialog.mp3Dialoglisten() {
            @Override
            public void onSuccess(String result) {
                // Reports success only if the file exists, passing the path, the file name and the
                // type label 录音.
                if (!CommonClass.getIsExists(result)) {
                    ShowDialog.showToast(activity, "录音文件保存失败！");
                } else {
                    File file = new File(result);
                    listen.onSuccess(result, file.getName(), "录音");
                }
            }
        });
        recordDialog.show();
    }

    public static void playRecord(Activity activity,String filePath){
        try {
            if (!CommonClass.getIsExists(filePath)){
                ShowDialog.showToast(activity,"没有录音文件，请先录音");
            }else {
                // Only one player lives at a time: the previous one is stopped and released before
                // a new one is made.
                if (mediaPlayer!=null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                mediaPlayer=new MediaPlayer();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Duration is in milliseconds; the dialog gets whole seconds, e.g. 65400 ms gives
                // 65.
                new PlayDialog(activity,mediaPlayer.getDuration()/1000).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure releases the player and clears the field, so the next call starts fresh.
            if (mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer=null;
            }
            ShowDialog.showToast(activity,"录音播放失败！");
        }
    }

    public static void pausePlay(){
        mediaPlayer.pause();
    }

    public static void startPlay(){
        mediaPlayer.start();
    }

    public static void stopPlay(){
        mediaPlayer.stop();
    }

    /**录音回调
     * */
    public interface mp3listen{
        void onSuccess(String filePath, String fileName, String fileType);
    }
}
