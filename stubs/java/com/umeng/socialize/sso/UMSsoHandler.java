// Stand-in for the share SDK's SSO handler (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's sign-in, finished by the result for its request code.
 */
public abstract class UMSsoHandler {

    public abstract int getRequestCode();

    /**
     * Nothing to finish: the stand-in signs in nowhere.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
