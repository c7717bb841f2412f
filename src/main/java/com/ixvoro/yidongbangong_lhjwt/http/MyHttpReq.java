/*
 * Sends the app's message beans to one fixed service URL and downloads files. getHttpPost wraps a
 * bean in a MessageRequest on an AsyncTask (Yibu) and posts it with OkHttp. StringCallBack parses
 * the MessageResponse and, on the main thread, passes MsgContent to onSuccess when ErrCode is "0",
 * or calls onFailure otherwise. The loading dialog is dismissed on each response or network
 * failure, and cancelling it cancels the task and the call. Callback, bean, dialog and call live
 * in instance fields, so a second getHttpPost on one instance replaces them; the static
 * getHttpDownload uses none of them.
 */
package com.ixvoro.yidongbangong_lhjwt.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.ixvoro.yidongbangong_lhjwt.bean.MessageRequest;
import com.ixvoro.yidongbangong_lhjwt.bean.MessageResponse;
import com.ixvoro.yidongbangong_lhjwt.secutil.DownLoadDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.LogConstants;
import com.ixvoro.yidongbangong_lhjwt.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyHttpReq {

	/**
	 * The host comes from the system property "oa.server.host" if it is set.
	 */
	private static final String ServerIP1=System.getProperty("oa.server.host", "app-server.example");
	
	/**
	 * Public and non-final, but ServerUrl is built from it once when the class loads, so later
	 * changes do not reach ServerUrl.
	 */
	public  static String app_bbh = "/v3.6";
	
	public static final String ServerIP="http://"+ServerIP1;

	
	private static final String ServerUrl= ServerIP+app_bbh+"/main.asmx/MainService";
		
	private OkHttpClient okHttpClient;
	/**
	 * Set in doInBackground and written into the response log lines.
	 */
	private String msgid = "";

	private  Handler handler;
	private  LoadingDialog progressDialog;
	/**
	 * Static because getHttpDownload is static; each download's onStart replaces it, and the
	 * progress, failure and done callbacks use whatever it holds.
	 */
	private static DownLoadDialog downLoadingDialog;
	private Context context;
	private httpDataPost datapost;
	private Object object;
	private Call call; 

	/**
	 * Called on the main thread through handler, except onFailure for "no network", which runs at
	 * once on the caller's thread.
	 */
	public interface httpDataPost {
		abstract void onSuccess(String result);

		abstract void onFailure();;
	}

 public interface httpDownload {
		abstract void onSuccess(String path);
	}
 
	/**
	 * Each instance builds its own OkHttpClient with 60-second timeouts; the handler is tied to
	 * the main looper so results reach the UI thread.
	 */
	public MyHttpReq(Context context) {
		OkHttpClient.Builder b = new OkHttpClient.Builder();
		b.readTimeout(60, TimeUnit.SECONDS);
		b.connectTimeout(60, TimeUnit.SECONDS);
		b.writeTimeout(60, TimeUnit.SECONDS);

		this.context = context;
		this.okHttpClient = b.build();
		this.handler = new Handler(Looper.getMainLooper());

	}

	public void getHttpPost(String dialogTip,Object object,boolean showDialog,httpDataPost handlePostResult) {
		// With no network the call fails at once, with no dialog, alert or request.
		if(!CommonClass.NetWorkStatus(context)){
			handlePostResult.onFailure();
			return;
		}
		this.datapost = handlePostResult;
		this.object =object;
		Yibu task=new Yibu();
		progressDialog = new LoadingDialog(context);
		progressDialog.setMsg(dialogTip);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// call stays null until onPostExecute enqueues it, so an early cancel can only
				// stop the task; a cancelled AsyncTask then skips onPostExecute and no request is
				// sent.
				if(task!=null){
				task.cancel(true);
				}
				if(call!=null){
				call.cancel();
				}
				
			}
		});
		if (showDialog) {
			progressDialog.show();
		}
		task.execute();
	}
 
	class Yibu extends AsyncTask<Object,String,Request>{

		@Override
		protected Request doInBackground(Object... arg0) {
			Object p=object;
			MessageRequest request = new MessageRequest();
			// Example: a Message_1301 bean has class name "…bean.Message_1301", whose last four
			// characters give MsgID "1301".
			String name = p.getClass().getName();
			
			// 消息号取类名末4位
			String sub = name.substring(name.length() - 4);
			
			msgid = sub;
			request.MsgID = sub;
			// Only MsgID "1001" reads SHARE_QYDM; every other message reads SHARE_QYDM_POST.
			request.EnterpriseCode= msgid.equals("1001")?CommonMethod_Share.getFrShare(context, "SHARE_QYDM"):CommonMethod_Share.getFrShare(context, "SHARE_QYDM_POST");
			String content = GsonUtil.GsonString(p);
			request.MsgContent = content;
			request.ClientTime = CommonClass.getDateTime3();
			// The MD5 covers only the serialized bean (MsgContent), not the whole envelope.
			request.MD5 = MD5Util.getMD5String(content);
			
			String jsonRequest = GsonUtil.GsonString(request);
			
			
			// The whole JSON envelope travels as the single form field msgRequest.
			FormBody body = new FormBody.Builder().add("msgRequest",jsonRequest).build();
			Request requests = new Request.Builder().url(ServerUrl).post(body).build();
			LogConstants.getInstance().setLogTag("myhttplog").Logd(ServerUrl, msgid, jsonRequest);
			return requests;
			
		}
		@Override
		protected void onPostExecute(Request result) {
			call = okHttpClient.newCall(result);
			// OkHttp calls StringCallBack on its own threads, which is why each result is posted
			// through handler.
			call.enqueue(new StringCallBack());
		}
		
	}
	
	class StringCallBack implements Callback {
		private String result;

		@Override
		public void onFailure(Call call, final IOException ex) {
			try {
				if (MyHttpReq.this.datapost != null) {
					MyHttpReq.this.handler.post(new Runnable() {
						public void run() {
							if (MyHttpReq.this.progressDialog.isShowing()) {
								MyHttpReq.this.progressDialog.dismiss();
							}
							// An IOException whose message is exactly "Socket closed" gets no
							// alert, but onFailure is still called.
							if (!"Socket closed".equals(ex.getMessage())) {
								ShowDialog.showAlert(MyHttpReq.this.context, "网络错误", "错误代码：" + ex.getMessage());
							}
							MyHttpReq.this.datapost.onFailure();;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResponse(Call call, final Response response) throws IOException {
			try {
				// The body is read fully here on the OkHttp thread, before anything is posted to
				// the main thread.
				this.result = response.body().string();
				
				LogConstants.getInstance().setLogTag("myhttplog").Logd(ServerUrl, msgid, GsonUtil.GsonString(result));
				if (MyHttpReq.this.datapost != null) {
					MyHttpReq.this.handler.post(new Runnable() {

						@Override
						public void run() {
							if (MyHttpReq.this.progressDialog.isShowing()) {
								MyHttpReq.this.progressDialog.dismiss();
							}
							if (TextUtils.isEmpty(StringCallBack.this.result)) {
								// The HTTP code and reason are joined without a separator, e.g.
								// "500Internal Server Error".
								ShowDialog.showAlert(MyHttpReq.this.context, "服务器未返回数据，错误代码："+response.code()+response.message());
								MyHttpReq.this.datapost.onFailure();;
							}else{
							if (TextUtils.isEmpty(StringCallBack.this.result)) {
								ShowDialog.showAlert(MyHttpReq.this.context, "服务器未返回数据", "错误代码："+response.code()+response.message());
								MyHttpReq.this.datapost.onFailure();
							} else {
								MessageResponse okResponse = null;
								try {
									
								
								String result2 = StringCallBack.this.result;
								
								MessageResponse response2 = GsonUtil.GsonToBean(result2, MessageResponse.class);
								
								if(response2 == null){
									ShowDialog.showAlert(MyHttpReq.this.context, "服务器未返回数据", "错误代码："+response.code()+response.message());
									MyHttpReq.this.datapost.onFailure();
									return;
								}
								String errCode = response2.ErrCode;
								// Any ErrCode other than "0" shows MsgID as the title and ErrMsg
								// as the text; a null ErrCode throws, and the catch below turns
								// that into onFailure with no alert.
								if(errCode.equals("0")){
									
									okResponse = response2;
								}else{
									ShowDialog.showAlert(MyHttpReq.this.context, response2.MsgID, response2.ErrMsg);
									MyHttpReq.this.datapost.onFailure();
								}
								} catch (Exception ex2) {
									MyHttpReq.this.datapost.onFailure();
								}
								// onSuccess sits outside the inner try, so an exception thrown by
								// the caller's onSuccess is not turned into onFailure here.
								if (okResponse != null) {
									MyHttpReq.this.datapost.onSuccess(okResponse.MsgContent);
								}

								
							}}
						}
					});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Reached when reading or logging the body throws; the dialog is dismissed and
				// onFailure is called with no alert.
				if (MyHttpReq.this.datapost != null) {
					MyHttpReq.this.handler.post(new Runnable() {
						public void run() {
							if (MyHttpReq.this.progressDialog.isShowing()) {
								MyHttpReq.this.progressDialog.dismiss();
							}
							MyHttpReq.this.datapost.onFailure();
						}
					});
				}
			}
		}
	}
	
	
	
	/**
	 * The callback fires only for a non-empty saved file; on failure or an empty file the caller
	 * hears nothing and the user sees a toast or an alert.
	 */
	public static void getHttpDownload(final Activity activity, final String url,final String path, final httpDownload callback) {
		
		Log.i("myhttplog", "下载地址-----"+url+"----保存路径-----"+path);
		
		HttpRequest.download(url,new File(path), new FileDownloadCallback() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog starts at 0%; onProgress then updates text and bar with the
				// percentage.
				downLoadingDialog = new DownLoadDialog(activity,"正在下载...\t\t0%",url);
				downLoadingDialog.show();
			}	
			@Override
			public void onProgress(int progress, long networkSpeed) {
				super.onProgress(progress, networkSpeed);
				downLoadingDialog.setTv("正在下载...\t\t" + progress +"%");
				downLoadingDialog.setProValue(progress);

			}
			@Override
			public void onFailure() {
				super.onFailure();
				downLoadingDialog.dismiss();
				ShowDialog.showToast(activity, "下载失败");
			}
			@Override
			public void onDone() {
				super.onDone();
				downLoadingDialog.dismiss();
				File f1 = new File(path);
				if(f1.length()>0) {
						callback.onSuccess(path);
				}else{
					ShowDialog.showAlert(activity, "下载失败");
					// The empty file is deleted only if it exists, so a failed download leaves no
					// zero-length file behind.
					if(CommonClass.getIsExists(path)){
						f1.delete();
					}
				}
			}
    });
   }
}
