// Stand-in for the Easemob demo module's GroupsActivity (com.hyphenate.chatuidemo.ui): the
// group-chat list, built in code. The stand-in chat service has no groups, so it says so.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("群聊");
        title.setTextSize(18f);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("暂无群聊");
        root.addView(empty);
        setContentView(root);
    }
}
