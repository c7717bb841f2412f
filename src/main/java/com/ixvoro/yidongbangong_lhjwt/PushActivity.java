/*
 * Shows the pushactivity layout and calls the inherited goback with a null argument each time the
 * activity resumes.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.os.Bundle;

public class PushActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushactivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        goback(null);
    }
}
