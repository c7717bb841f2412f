/*
 * Shows a feed of work-circle posts under a header that holds the user's name, avatar and cover
 * image, and lets the user like, comment on and reply to posts. onCreateView builds the list, the
 * header and the adapter, then loads page 1 through initData. The list's refresh and load-more
 * callbacks move the shared page counter pase and reload. Like, comment and reply each post a
 * Message_1505 request, and on success each calls initData(true), which reloads whatever page pase
 * holds. Results coming back to onActivityResult refresh the header, and for codes 254 and 123
 * they also reload the feed from page 1.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.adapter.AAComAdapter;
import com.ixvoro.yidongbangong_lhjwt.adapter.AAViewHolder;
import com.ixvoro.yidongbangong_lhjwt.adapter.GridViewAdapter;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1501;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1502;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1504;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1505;
import com.ixvoro.yidongbangong_lhjwt.bean.WorkWorldReply;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;
import com.ixvoro.yidongbangong_lhjwt.http.MyHttpReq;
import com.ixvoro.yidongbangong_lhjwt.secutil.Main_Hyzx_Detail_AlertDialog;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.CommonMethod_Share;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;
import com.hankkin.library.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class Frag_5 extends Fragment {
    /**
     * Shared by the reply and comment paths and replaced each time one of them opens a dialog, so
     * a button listener reads its text from the newest dialog.
     */
    Main_Hyzx_Detail_AlertDialog add_dialog;
    String name;
    private TextView tv_name, tv_tsnr;
    private ImageView iv_header_touxiang, iv_header_fengmian;
    Handler handler = new Handler();
    /**
     * Reads the cover image stored as Base64 under the key "PYQFMZP", decodes it and puts it on
     * the cover view; initImgTx posts it with zero delay so it runs after the current work on the
     * handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String frShare = CommonMethod_Share.getFrShare(getContext(), "PYQFMZP");
            if (!TextUtils.isEmpty(frShare)) {
                byte[] bytes = CommonClass.decodeBase64(getActivity(), frShare);
                // An empty decode result leaves the current cover unchanged.
                if (bytes.length > 0) {
                    try {
                        // decodeByteArray returns null for bytes it cannot decode, and
                        // setImageBitmap(null) then clears the cover.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        iv_header_fengmian.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };
    private RefreshSwipeMenuListView frag_list;
    private AAComAdapter<Message_1502.WorkWorld> workAdapter;
    /**
     * The 1-based page number sent to the server. Refresh resets it to 1 and load-more increments
     * it; a failed or empty load steps it back so the next load-more asks for the same page again.
     */
    private int pase = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag5, container, false);
        frag_list = (RefreshSwipeMenuListView) view.findViewById(R.id.rsml_nr);
        frag_list.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pase = 1;
                initData(false);
            }

            @Override
            public void onLoadMore() {
                pase++;
                initData(false);
            }
        });
        frag_list.setListViewMode(3);
        // The header is built before initImgTx, which writes into its views, and before initView,
        // because ListView expects addHeaderView to be called before setAdapter on older Android
        // versions.
        initHeaderView();
        initView();
        initImgTx();
        pase = 1;
        initData(true);
        return view;
    }

    /**
     * 初始化头控件
     */
    private void initHeaderView() {
        View view = View.inflate(getActivity(), R.layout.frag5_header, null);
        tv_name = (TextView) view.findViewById(R.id.tv_frag_name);
        tv_tsnr = (TextView) view.findViewById(R.id.tv_tsnr);
        iv_header_touxiang = (ImageView) view.findViewById(R.id.siv_img);
        iv_header_fengmian = (ImageView) view.findViewById(R.id.iv_friendcircle_titlephoto);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // With an integer width divided by a double, a 1080 px screen gives 1080 / 1.45 = 744.83,
        // so the cover becomes 1080 x 744.
        int width = dm.widthPixels;//封面宽度为屏幕宽度，高度为宽度除以1.45
        int height = dm.heightPixels;
        RelativeLayout.LayoutParams toplp = (RelativeLayout.LayoutParams) iv_header_fengmian.getLayoutParams();
        toplp.width = width;
        float fvalue = (float) (width / 1.45);
        toplp.height = (int) fvalue;
        iv_header_fengmian.setLayoutParams(toplp);
        iv_header_fengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-item list whose only entry, index 0, starts GhxcFmActivity from the host
                // activity with request code 178, the code onActivityResult treats as a cover
                // change.
                AlertDialog.Builder listDialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
                final String[] items = new String[]{"更换相册封面"};
                listDialog.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if (which == 0) {
                            intent = new Intent(getActivity(), GhxcFmActivity.class);
                            getActivity().startActivityForResult(intent, 178);
                        }
                    }
                });
                listDialog.show();
            }
        });

        //计算头像宽高，为封面高度除以3.21
        float f  = (float) (fvalue/ 3.21);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_header_touxiang.getLayoutParams();
        // The avatar is square with a side of cover height / 3.21, using the unrounded cover
        // height. For 744.83 that gives 232.03, so the side is 232 px.
        lp.height = lp.width = (int) f;
        // The top margin is the cover height minus half the avatar side, so the avatar's centre
        // sits on the cover's bottom edge: 744.83 - 116.01 = 628.
        lp.topMargin = (int) (fvalue - f/2);
        iv_header_touxiang.setLayoutParams(lp);
        //头像点击事件
        iv_header_touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 254 is one of the codes onActivityResult handles by reloading both the header
                // and the feed.
                BaseActivity.setIntFos(SctxActivity.class, 254);
            }
        });
        // The header becomes the first row of the list, without a divider, and the list is
        // scrolled back to it.
        frag_list.addHeaderView(view);
        frag_list.setHeaderDividersEnabled(false);
        frag_list.setSelection(0);
    }

    /**
     * 加载图片及填信息
     */
    private void initImgTx() {
        // Fills the header from the stored login: RealName goes into the name view and ImgPath is
        // loaded into the avatar. The cover is then redrawn through the runnable. This runs again
        // after each result so the header shows the newly stored values.
        Message_1002 login = CommonMethod_Share.getLogin(getActivity());
        tv_name.setText(login.RealName);
        ImageLoader.with(getActivity(), login.ImgPath, iv_header_touxiang);
        handler.postDelayed(runnable, 0);
    }

    /**
     * 初始化listview
     */
    private void initView() {
        // The adapter starts with an empty list; initData later replaces or appends its data, and
        // convert fills each row from one post.
        workAdapter = new AAComAdapter<Message_1502.WorkWorld>(getContext(), R.layout.friendcircle_item, new ArrayList<Message_1502.WorkWorld>(), false) {
            @Override
            public void convert(final AAViewHolder holder, final Message_1502.WorkWorld item) {
                ImageLoader.with(workAdapter.getcontext(), item.ImgPath, holder.getImage(R.id.iv_friendcircle_touxiang));
                holder.setText(R.id.tv_friendcircle_name, item.RealName);
                holder.setText(R.id.tv_friendcircle_nr, item.NContent);
                holder.setText(R.id.tv_friendcircle_time, item.AddTime);
                LinearLayout dzline = holder.getLine(R.id.ll_fcitem_dz);
                TextView dzr = holder.getTV(R.id.tv_fcitem_dzr);
                // Like names are HTML-escaped and joined with commas. Once the index passes 3,
                // which is the fifth name, the joined text is coloured, the total count is
                // appended and the loop stops. With 7 likes, names 0 to 4 are shown followed by
                // "等7人觉得很赞". With 4 or fewer likes, the plain names are shown with no colour and
                // no suffix.
                if (item.Thumb.size() != 0) {
                    dzline.setVisibility(View.VISIBLE);
                    String s = "";
                    for (int i = 0; i < item.Thumb.size(); i++) {
                        if (i == 0) {
                            s = htmlText(item.Thumb.get(i).ReplyRealName);
                        } else {
                            s = s + "," + htmlText(item.Thumb.get(i).ReplyRealName);
                        }
                        if (i > 3) {
                            s = CommonClass.getColorHtmlText(getActivity(), R.color.qyb_zsd, s) + "等" + item.Thumb.size() + "人觉得很赞";
                            break;
                        }
                    }
                    // fromHtml renders the colour markup, and the earlier escaping keeps names
                    // from being read as markup.
                    dzr.setText(Html.fromHtml(s));
                } else {
                    dzline.setVisibility(View.GONE);
                }
                /**
                 * 初始化评论及回复信息
                 * */
                LinearLayout plList = holder.getLine(R.id.ll_pl_list);
                if (item.Reply.size() == 0) {
                    plList.setVisibility(View.GONE);
                } else {
                    plList.setVisibility(View.VISIBLE);
                    // The holder's views can be shown for a different post, so old comment rows
                    // are cleared before this post's rows are added.
                    plList.removeAllViews();
                    for (int i = 0; i < item.Reply.size(); i++) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_gzq_pl_item, null);
                        final TextView tvp = (TextView) view.findViewById(R.id.tv_my_pl);
                        final WorkWorldReply pl = item.Reply.get(i);
                        // For a reply, the line reads "ReceiveRealName回复ReplyRealName:". initHF
                        // stores the replying user in the Receive fields and the user being
                        // answered in ReplyUserName. A plain comment shows only "ReplyRealName:".
                        // The escaped comment text is appended after either form.
                        String str = !TextUtils.isEmpty(pl.ReceiveRealName) ? String.format("%s回复%s:", CommonClass.getColorHtmlText(getActivity(), R.color.qyb_zsd, htmlText(pl.ReceiveRealName)), CommonClass.getColorHtmlText(getActivity(), R.color.qyb_zsd, htmlText(pl.ReplyRealName))) : String.format("%s:", CommonClass.getColorHtmlText(getActivity(), R.color.qyb_zsd, htmlText(pl.ReplyRealName)));
                        str += htmlText(pl.ReplyData);
                        tvp.setText(Html.fromHtml(str));
                        tvp.setOnClickListener(new View.OnClickListener() {
                            String plName = "";

                            @Override
                            public void onClick(View v) {
                                // Picks the user being answered: the replier of a reply, or
                                // otherwise the author of a plain comment. initHF sends that user
                                // as ReplyUserName.
                                if (!TextUtils.isEmpty(pl.ReceiveRealName)) {
                                    plName = pl.ReceiveUserName;
                                } else {
                                    plName = pl.ReplyUserName;
                                }
                                add_dialog = new Main_Hyzx_Detail_AlertDialog(getActivity());
                                add_dialog.setPositiveButton("回复", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Empty input only shows a toast and leaves the dialog
                                        // open; non-empty input closes the dialog and sends the
                                        // reply for this post's ID.
                                        String s = add_dialog.et_name.getText().toString();
                                        if (!TextUtils.isEmpty(s)) {
                                            add_dialog.dismiss();
                                            initHF(true, item.ID, plName, s);
                                        } else {
                                            ShowDialog.showToast(getActivity(), "回复内容不能为空！");
                                        }
                                    }
                                });
                                add_dialog.show();
                            }
                        });
                        plList.addView(view);
                    }
                }
                //评论弹出框
                holder.getImage(R.id.iv_friendcircle_pinglun).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the like/comment popup anchored at the tapped icon.
                        initDZK(item, holder.getPosition(), v);
                    }
                });
                LinearLayout line = holder.getLine(R.id.ll_item_location);
                if (!TextUtils.isEmpty(item.Location)) {
                    line.setVisibility(View.GONE);
                    holder.setText(R.id.tv_friendcircle_location, item.Location);
                } else {
                    line.setVisibility(View.GONE);
                }
                GridView gv = holder.getGV(R.id.gv_friendcircle_photo);
                // Tapping a thumbnail gathers the FilePath of every image of the post and opens
                // MyLookPhoto with the tapped index as "init" and the path list as a JSON string
                // in "urllist".
                if (item.Imgs.size() > 0) {
                    gv.setVisibility(View.VISIBLE);
                    GridViewAdapter myAdapter = new GridViewAdapter(getContext(), item.Imgs);
                    gv.setAdapter(myAdapter);
                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            List<String> list=new ArrayList<>();
                            for (int i=0;i<item.Imgs.size();i++){
                                list.add(item.Imgs.get(i).FilePath);
                            }
                            Intent intent=new Intent(getActivity(), MyLookPhoto.class);
                            intent.putExtra("init",position);
                            intent.putExtra("urllist", GsonUtil.GsonString(list));
                            getActivity().startActivity(intent);
                        }
                    });
                } else {
                    gv.setVisibility(View.GONE);
                }
            }
        };
        frag_list.setAdapter(workAdapter);
    }

    /**
     * Escapes HTML special characters so user text shows literally inside fromHtml markup; a null
     * input is returned as null without encoding.
     */
    private static String htmlText(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Requests the page in pase for the logged-in user and enterprise with an empty keyword;
     * showdialog is passed on to getHttpPost together with the loading message.
     */
    private void initData(boolean showdialog) {
        Message_1002 login = CommonMethod_Share.getLogin(getActivity());
        Message_1501 message_1501 = new Message_1501();
        message_1501.UserName = login.UserName;
        message_1501.EnterpriseCode = login.EnterpriseCode;
        message_1501.KeyWord = "";
        message_1501.Page = pase;
        new MyHttpReq(getActivity()).getHttpPost("正在获取数据...", message_1501, showdialog, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                // Ends the list's refresh or load-more state before the result is handled; the
                // failure path does the same.
                frag_list.complete();
                Message_1502 request = GsonUtil.GsonToBean(result, Message_1502.class);
                // Page 1 replaces all rows and shows the empty hint tv_tsnr only when no posts
                // come back; later pages append their rows.
                if (pase == 1) {
                    workAdapter.resetData(request.WorkWorld);
                    if (request.WorkWorld.size() == 0) {
                        tv_tsnr.setVisibility(View.VISIBLE);
                    } else {
                        tv_tsnr.setVisibility(View.GONE);
                    }
                } else {
                    workAdapter.addData(request.WorkWorld);
                    if (request.WorkWorld.size() == 0) {
                        // The guard keeps pase at 1 or above. For example, an empty page 3 returns
                        // pase to 2, so the next load-more asks for page 3 again.
                        if (pase > 1) {
                            pase--;
                        }
                        ShowDialog.showWgdnr(getActivity(), request.WorkWorld);
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed load-more steps the page back the same way, so it can be retried.
                if (pase > 1) {
                    pase--;
                }
                frag_list.complete();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity act = getActivity();
        if (resultCode == act.RESULT_OK) {
            // Code 178 only refreshes the header. Codes 254 and 123 also reload the feed from page
            // 1.
            if (requestCode == 178) {/**更换封面*/
                initImgTx();
            } else if (requestCode == 254 || requestCode == 123) {/**更换头像,刷新页面*/
                initImgTx();
                pase = 1;
                initData(true);
            }
        }
    }

    /**
     * Posts a comment on post id with the current user as ReplyUserName and the given type and
     * text; on Success the feed is reloaded, and a failure is ignored.
     */
    private void initPL(boolean showdialog, long id, String replytype, String data) {
        Message_1002 login = CommonMethod_Share.getLogin(getActivity());
        Message_1505 message_1505 = new Message_1505();
        message_1505.EnterpriseCode = login.EnterpriseCode;
        message_1505.WorkWorld_ID = id;
        message_1505.ReplyUserName = login.UserName;
        message_1505.ReplyData = data;
        message_1505.ReplyType = replytype;
        new MyHttpReq(getActivity()).getHttpPost("正在上传数据...", message_1505, showdialog, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_1504 request = GsonUtil.GsonToBean(result, Message_1504.class);
                if (request.Success) {
                    initData(true);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Same request as initPL without any ReplyData; initDZK uses it with type "点赞" to add a like.
     */
    private void initDZ(boolean showdialog, long id, String replytype) {
        Message_1002 login = CommonMethod_Share.getLogin(getContext());
        Message_1505 message_1505 = new Message_1505();
        message_1505.EnterpriseCode = login.EnterpriseCode;
        message_1505.WorkWorld_ID = id;
        message_1505.ReplyUserName = login.UserName;
        message_1505.ReplyType = replytype;
        new MyHttpReq(getActivity()).getHttpPost("正在上传数据...", message_1505, showdialog, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_1504 request = GsonUtil.GsonToBean(result, Message_1504.class);
                if (request.Success) {
                    initData(true);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Reply to a comment: the current user fills the Receive fields and the user being answered
     * (info) fills ReplyUserName, the roles the row rendering reads back as "Receive回复Reply". The
     * type is always "评论".
     */
    private void initHF(boolean showdialog, long id, String info, String data) {
        Message_1002 login = CommonMethod_Share.getLogin(getContext());
        Message_1505 message_1505 = new Message_1505();
        message_1505.EnterpriseCode = login.EnterpriseCode;
        message_1505.WorkWorld_ID = id;
        message_1505.ReceiveUserName = login.UserName;
        message_1505.ReceiveRealName = login.RealName;
        message_1505.ReplyUserName = info;
        message_1505.ReplyData = data;
        message_1505.ReplyType = "评论";
        new MyHttpReq(getActivity()).getHttpPost("正在上传数据...", message_1505, showdialog, new MyHttpReq.httpDataPost() {
            @Override
            public void onSuccess(String result) {
                Message_1504 request = GsonUtil.GsonToBean(result, Message_1504.class);
                if (request.Success) {
                    initData(true);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Builds a focusable popup with a like action and a comment action for one post, shown next to
     * the tapped view v.
     */
    private void initDZK(final Message_1502.WorkWorld wor, int Postion, View v) {
        View popView = getActivity().getLayoutInflater().inflate(R.layout.main_gzq_pl_pop, null);
        final PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout zanline = (LinearLayout) popView.findViewById(R.id.line_pl_zan);
        TextView tv_zan = (TextView) popView.findViewById(R.id.tv_pl_zan);
        tv_zan.setText("赞");
        zanline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = CommonMethod_Share.getLogin(getContext()).UserName;
                // If the current user's name is already among the post's likes, a toast is shown,
                // the popup closes and no request is sent.
                for (int i = 0; i < wor.Thumb.size(); i++) {
                    if (wor.Thumb.get(i).ReplyUserName.equals(username)) {
                        ShowDialog.showToast(getContext(), "已经点过赞了！");
                        mPopupWindow.dismiss();
                        return;
                    }
                }
                initDZ(true, wor.ID, "点赞");
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout plline = (LinearLayout) popView.findViewById(R.id.line_pl_pl);
        plline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_dialog = new Main_Hyzx_Detail_AlertDialog(getActivity());
                add_dialog.setPositiveButton("评论", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = add_dialog.et_name.getText().toString();
                        if (!TextUtils.isEmpty(s)) {
                            add_dialog.dismiss();
                            initPL(true, wor.ID, "评论", s);
                        } else {
                            ShowDialog.showToast(getActivity(), "评论内容不能为空！");
                        }
                    }
                });
                // Closes the popup before opening the comment dialog; any exception from dismiss
                // is only printed.
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                add_dialog.show();
            }
        });
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        // Giving the popup a background drawable lets it close when the user touches outside it on
        // older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Places the popup at the icon's screen x position, raised by half the icon's height.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - v.getHeight() / 2);
    }
}
