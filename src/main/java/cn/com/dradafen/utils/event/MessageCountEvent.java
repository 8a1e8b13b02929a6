/*
 * An immutable event carrying the new unread-message total, read through its getter.
 */
package cn.com.dradafen.utils.event;

/**
 * Posted when the number of unread chat messages changes.
 */
public class MessageCountEvent {

    private final int count;

    public MessageCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
