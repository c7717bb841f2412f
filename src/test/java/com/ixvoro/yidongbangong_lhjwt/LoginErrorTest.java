/*
 * A login with a wrong password shows the server's error text, and the app stays on LoginActivity
 * with no next screen started.
 */
package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

/** A refused message: a wrong password gets the server's ErrMsg in an alert, and the login stays. */
public class LoginErrorTest extends AppTestBase {

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.login_name)).setText("lina");
        ((EditText) login.findViewById(R.id.login_password)).setText("Wrong@2024");
        login.findViewById(R.id.login_dl).performClick();
        waitFor(() -> screenText(login).contains("用户名或密码错误"), "the login error");
        assertTrue(screenText(login), login instanceof LoginActivity);
        // No activity is queued, so the login did not move on.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
