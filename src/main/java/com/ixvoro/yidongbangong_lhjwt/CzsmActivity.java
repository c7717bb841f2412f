/*
 * Shows the operation guide as a web page inside MyWebview2, under a header coloured by the app
 * version string.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.demo.MyWebview2;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

public class CzsmActivity extends BaseActivity {
    private TextView title;
    private MyWebview2 mywebview;
    private RelativeLayout maintitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.czsmactivity);
        maintitle = getRela(R.id.main_title);
        if (CommonClass.getappVersion(this).equals("政务版")) {
            maintitle.setBackgroundColor(getResources().getColor(R.color.zwb_zsd));
        } else {
            maintitle.setBackgroundColor(getResources().getColor(R.color.qyb_zsd));
        }
        title = getTe(R.id.title_text);
        title.setText("操作说明");
        initView();
    }

    private void initView() {
        mywebview = (MyWebview2) findViewById(R.id.mywebview);
        mywebview.setIsdialog(true);
        mywebview.setIsZoom(true);
        // The host comes from the system property "oa.docs.host", falling back to the default
        // given here, and "/222.htm" is appended to build a plain http URL.
        mywebview.loadUrl("http://" + System.getProperty("oa.docs.host", "docs.example") + "/222.htm");
    }
}
