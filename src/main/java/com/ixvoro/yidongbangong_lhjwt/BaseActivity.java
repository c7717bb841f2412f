/*
 * Serves as the base screen that the app's activities extend. Each instance forces portrait with
 * no title bar, registers itself with ScreenManager, and keeps the static myActivity pointing at
 * the most recently created, resumed or result-receiving activity. Most static helpers (view
 * lookup, Intent launch, config reading) act through myActivity, so they affect whichever activity
 * set it last, which is not necessarily the caller. While resumed, a receiver listens for the
 * "OAhxtc" broadcast, logs out of the chat client and shows a blocking dialog that pops activities
 * through ScreenManager. Activity results are forwarded to fragments at every nesting depth.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.StringDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_0004;
import com.ixvoro.yidongbangong_lhjwt.demo.MyWebview2;
import com.ixvoro.yidongbangong_lhjwt.secutil.MyAlertDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.ixvoro.yidongbangong_lhjwt.util.HXClass;
import com.ixvoro.yidongbangong_lhjwt.util.ScreenManager;
import com.hankkin.library.RefreshSwipeMenuListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public class BaseActivity extends MyPermissionsActivity implements HttpCycleContext {

	/**
	 * Shared by every static helper below. It is reassigned in onCreate, onResume and
	 * onActivityResult, and cleared in onDestroy only when it still points at the activity being
	 * destroyed, so a later activity's reference is not wiped.
	 */
	public static Activity myActivity;
	/**
	 * Non-null only between registration in onResume and unregistration in onPause; the null check
	 * in onResume keeps the receiver from being registered twice.
	 */
	private BroadcastReceiver broadcastReceiver;

	/**
	 * Built from hashCode so each activity instance gets its own key; it is handed to the HTTP
	 * library through getHttpTaskKey, and onDestroy removes the task stored under it.
	 */
	protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置当前Activity竖向显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置特殊键盘格式
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.myActivity = this;

		// Registers this activity with ScreenManager so goback and the logout dialog can later pop
		// it.
		ScreenManager.getScreenManager().pushActivity(myActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-points the shared reference when returning to an earlier activity, since another
		// activity may have overwritten it in the meantime.
		myActivity = this;

		// A failure while updating the unread label or registering the receiver is caught and
		// printed rather than thrown out of onResume.
		try {
			// 未读消息提醒
			HXClass.updateUnreadLabel();
			// 注册广播
			if (broadcastReceiver == null) {
				broadcastReceiver = new MyBroadcastReceiver();

				// 设置接收广播的类型
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("OAhxtc");

				// 调用Context的registerReceiver（）方法进行动态注册
				BaseActivity.this.registerReceiver(broadcastReceiver,
						intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销广播
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (broadcastReceiver != null) {
				// Unregistering and then nulling the field lets the next onResume register a fresh
				// receiver.
				BaseActivity.this.unregisterReceiver(broadcastReceiver);
				broadcastReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
		if (myActivity == this) {
			myActivity = null;
		}
	}

	@Override
	public String getHttpTaskKey() {
		return HTTP_TASK_KEY;
	}

	// 自定义方法关闭当前Activity
	public static void goback(View v) {
		// The View parameter is unused; the activity popped is myActivity, not necessarily the
		// activity that owns the clicked view.
		ScreenManager.getScreenManager().popActivity(myActivity);
	}

	// 自定义方法打开新的Activity
	public static void setInt(Class<?> cls) {
		Intent intent = new Intent(myActivity, cls);
		myActivity.startActivity(intent);
	}

	public static String getInt(String str) {
		// Reads a String extra from the Intent that launched myActivity; returns null when that
		// extra is absent.
		Intent intent = myActivity.getIntent();
		return intent.getStringExtra(str);
	}

	/**
	 * qqcode is the request code that later arrives in myActivity's onActivityResult.
	 */
	public static void setIntFos(Class<?> cls, int qqcode) {
		Intent intent = new Intent(myActivity, cls);
		myActivity.startActivityForResult(intent, qqcode);
	}

	public static void setIntPut(Class<?> cls, Map<String, String> hashmap) {
		Intent intent = new Intent(myActivity, cls);
		// Copies every map entry into a String extra; an empty map starts the activity with no
		// extras.
		for (Map.Entry<String, String> entry : hashmap.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		myActivity.startActivity(intent);
	}

	public static void setIntPutfou(Class<?> cls, Map<String, String> hashmap,
			int qqcode) {
		Intent intent = new Intent(myActivity, cls);
		for (Map.Entry<String, String> entry : hashmap.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		myActivity.startActivityForResult(intent, qqcode);
	}

	// 自定义方法获得EditText控件
	public static EditText getEt(int id) {
		return (EditText) myActivity.findViewById(id);
	}

	// 自定义方法获得EditText控件的String值
	public static String getEtText(EditText et) {
		return et.getText().toString().trim();
	}

	// 自定义方法获得TextView控件
	public static TextView getTe(int id) {
		return (TextView) myActivity.findViewById(id);
	}

	// 自定义方法获得TextView控件的String值
	public <T> String getText(T t) {
		// Returns the trimmed text of the matched widget; any other type yields an empty string.
		String text = "";
		if (t instanceof EditText) {
			text = ((EditText) t).getText().toString().trim();
		} else if (t instanceof Button) {
			text = ((Button) t).getText().toString().trim();
		} else if (t instanceof TextView) {
			text = ((TextView) t).getText().toString().trim();
		} else if (t instanceof RadioButton) {
			text = ((RadioButton) t).getText().toString().trim();
		}
		return text;
	}

	// 自定义方法获得ImageButton控件
	public static ImageButton getImgbtn(int id) {
		return (ImageButton) myActivity.findViewById(id);
	}

	// 自定义方法获得CheckBox控件
	public static CheckBox getBox(int id) {
		return (CheckBox) myActivity.findViewById(id);
	}

	// 自定义方法获得Button控件
	public static Button getBtn(int id) {
		return (Button) myActivity.findViewById(id);
	}

	// 自定义方法获得ImageView控件
	public static ImageView getImgview(int id) {
		return (ImageView) myActivity.findViewById(id);
	}

	// 自定义方法获得View控件
	public static View getVi(int id) {
		return myActivity.findViewById(id);
	}

	// 自定义方法获得Spinner控件
	public static Spinner getSpin(int id) {
		return (Spinner) myActivity.findViewById(id);
	}

	// 自定义方法获得ScrollView控件
	public static ScrollView getScr(int id) {
		return (ScrollView) myActivity.findViewById(id);
	}

	// 自定义方法获得WebView控件
	public static MyWebview getWeb(int id) {
		return (MyWebview) myActivity.findViewById(id);
	}

	// 自定义方法获得WebView控件
	public static MyWebview2 getWeb2(int id) {
		return (MyWebview2) myActivity.findViewById(id);
	}
	
	// 自定义方法获得LinearLayout控件
	public static LinearLayout getLine(int id) {
		return (LinearLayout) myActivity.findViewById(id);
	}

	// 自定义方法获得RelativeLayout控件
	public static RelativeLayout getRela(int id) {
		return (RelativeLayout) myActivity.findViewById(id);
	}

	// 自定义方法获得ListView控件
	public static ListView getListview(int id) {
		return (ListView) myActivity.findViewById(id);
	}

	// 自定义方法获得ListView控件（带刷新）
	public static RefreshSwipeMenuListView getRefre(int id) {
		RefreshSwipeMenuListView list = (RefreshSwipeMenuListView) myActivity
				.findViewById(id);
		return list;
	}

	/**
	 * Handles the "OAhxtc" broadcast registered in onResume.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * 自定义接收器
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a successful logout shows the dialog; onError and onProgress do nothing, so a
			// failed logout gives the user no notice.
			EMClient.getInstance().logout(true, new EMCallBack() {
				// 断开链接OK
				@Override
				public void onSuccess() {
					// The dialog work is posted with runOnUiThread because view operations must
					// run on the UI thread.
					BaseActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// Built on myActivity, which may differ from the outer
							// BaseActivity.this that is used for runOnUiThread.
							final MyAlertDialog dialog = new MyAlertDialog(
									BaseActivity.myActivity);
							dialog.setTitle("温馨提示：");
							dialog.setMessage("该帐号在其他手机端登录！如非本人操作请联系管理人员修改密码!");
							dialog.setPositiveButton("确 定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											try {
												// After the user confirms, ScreenManager pops all
												// activities but one.
												ScreenManager.getScreenManager()
														.popAllActivityExceptOne();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
							// Together with the key listener below, this stops the dialog from
							// being dismissed by an outside touch or the back key, which leaves
							// the confirm button to close it.
							dialog.setCancelable(false);
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									// Consumes the first back press (repeat count 0). Held-key
									// repeats return false and fall through to the dialog's
									// default handling.
									if (keyCode == KeyEvent.KEYCODE_BACK
											&& event.getRepeatCount() == 0) {
										return true;
									}
									return false;
								}
							});
							dialog.show();
						}
					});
				}

				// 断开链接失败
				@Override
				public void onError(int code, String error) {
				}

				// 断开链接进程
				@Override
				public void onProgress(int progress, String status) {
				}
			});
			;
			// The receiver unregisters itself after its first broadcast, so the logout runs only
			// once for this registration.
			BaseActivity.this.unregisterReceiver(this);// 注销广播
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Restores the shared reference, since myActivity may have been replaced while the
		// launched screen was open.
		myActivity = this;

		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> super_fragments = fm.getFragments();

		// Each non-null top-level fragment, and then its children, receives the same request code,
		// result code and data.
		for (int i = 0; i < super_fragments.size(); i++) {
			Fragment f = super_fragments.get(i);
			if (f != null) {
				handleResult(f, requestCode, resultCode, data);
			}
		}
	}

	private void handleResult(Fragment f, int requestCode, int resultCode,
			Intent data) {
		// Depth-first: a fragment handles the result before its child fragments do. A null child
		// list ends the recursion.
		f.onActivityResult(requestCode, resultCode, data);
		FragmentManager childFm = f.getChildFragmentManager();
		List<Fragment> fragments = childFm.getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					handleResult(fragment, requestCode, resultCode, data);
				}
			}
		}
	}

	// 自定义方法获得字段配置
	public static String getAppConfig(String configName) {
		String value = "";
		// Parses the string that CommonMethod_Share stores under key SHARE_CSHXX into
		// Message_0004. When parsing yields null, the empty string is returned.
		Message_0004 children = GsonUtil.GsonToBean(
				CommonMethod_Share.getFrShare(myActivity, "SHARE_CSHXX"),
				Message_0004.class);
		if (children == null) {
			return value;
		}

		Message_0004.AppConfig apd = null;
		// The loop does not break, so when several entries share configName the last one wins. No
		// match leaves the empty string.
		for (int i = 0; i < children.AppConfig.size(); i++) {
			if (children.AppConfig.get(i).ConfigName.equals(configName)) {
				apd = children.AppConfig.get(i);
			}
		}
		if (apd != null) {
			value = apd.ConfigValue;
		}
		return value;
	}

	/**
	 * 自定义方法判断View默认值的时候，显示Tips
	 * 
	 * @param v
	 * @return
	 */
	public <T extends View> boolean isViewEmptyToastHint(T v) {
		// Empty means empty after trimming, so a field that holds only spaces counts as empty.
		String content = getViewText(v);
		if (TextUtils.isEmpty(content)) {
			// Only an EditText with a hint shows a toast. For example, an empty field hinted 请输入
			// toasts 请输入 and returns true, while other empty views return true without a toast.
			if (v instanceof EditText) {
				CharSequence tips = ((EditText) v).getHint();
				if (tips != null) {
					ShowDialog.showToast(BaseActivity.myActivity, tips.toString());
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * 自定义方法获得TextView控件返回String值
	 */
	public <T extends View> String getViewText(T t) {
		// Accepts only View subtypes; anything that is not a TextView or one of its subclasses
		// yields an empty string.
		String text = "";
		if (t instanceof EditText) {
			text = ((EditText) t).getText().toString().trim();
		} else if (t instanceof Button) {
			text = ((Button) t).getText().toString().trim();
		} else if (t instanceof TextView) {
			text = ((TextView) t).getText().toString().trim();
		}
		return text;
	}

	/**
	 * This StringDef has source retention, so lint can restrict String parameters to these names
	 * and nothing is kept at runtime. Each constant's value equals its own name, which is the kind
	 * of value getAppConfig compares against ConfigName.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@StringDef({ AppConfigName.应用标题, AppConfigName.应用版本, AppConfigName.签收顺序,
			AppConfigName.必须拍照, AppConfigName.是否启用人脸识别, AppConfigName.是否开启外勤,
			AppConfigName.开始时间, AppConfigName.截止时间, AppConfigName.聊天类型,
			AppConfigName.事件拍照, AppConfigName.首页标签, AppConfigName.外部连接,
			AppConfigName.标题图片, AppConfigName.背景图片, AppConfigName.隐藏滚动新闻,
			AppConfigName.UmailUrl, AppConfigName.UmailName, AppConfigName.UmaiPwd,
			AppConfigName.UmailState, AppConfigName.短信发送, AppConfigName.首页菜单, AppConfigName.启用WIFI考勤 })
	public @interface AppConfigName {
		public static final String 应用标题 = "应用标题";
		public static final String 应用版本 = "应用版本";
		public static final String 签收顺序 = "签收顺序";
		public static final String 必须拍照 = "必须拍照";
		public static final String 是否启用人脸识别 = "是否启用人脸识别";
		public static final String 是否开启外勤 = "是否开启外勤";
		public static final String 开始时间 = "开始时间";
		public static final String 截止时间 = "截止时间";
		public static final String 聊天类型 = "聊天类型";
		public static final String 事件拍照 = "事件拍照";
		public static final String 首页标签 = "首页标签";
		public static final String 外部连接 = "外部连接";
		public static final String 标题图片 = "标题图片";
		public static final String 背景图片 = "背景图片";
		public static final String 隐藏滚动新闻 = "隐藏滚动新闻";
		public static final String UmailUrl = "UmailUrl";
		public static final String UmailName = "UmailName";
		public static final String UmaiPwd = "UmaiPwd";
		public static final String UmailState = "UmailState";
		public static final String 短信发送 = "短信发送";
		public static final String 首页菜单 = "首页菜单";
		public static final String 启用WIFI考勤 = "启用WIFI考勤";
	}
}
