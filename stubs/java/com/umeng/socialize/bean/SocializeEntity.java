// Stand-in for the share SDK's entity (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

/**
 * What a share service shares for: its descriptor. Handed to the listeners with each result.
 */
public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
