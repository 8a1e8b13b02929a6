// Stand-in for the share SDK's service factory (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.controller;

/**
 * Hands out share services.
 */
public class UMServiceFactory {

    /**
     * A new service for the descriptor, with its own config and listeners.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
