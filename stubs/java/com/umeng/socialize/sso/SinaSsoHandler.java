// Stand-in for the share SDK's Sina Weibo SSO handler (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.sso;

/**
 * Sina Weibo's sign-in.
 */
public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5650;
    }
}
