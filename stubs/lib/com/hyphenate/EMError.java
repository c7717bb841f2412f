// Stand-in for the Easemob chat SDK's EMError (com.hyphenate): the error codes the stand-ins use.
package com.hyphenate;

public class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
}
