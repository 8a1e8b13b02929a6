// Stand-in for the IM SDK's conversation model (io.rong.imlib), which no registry serves.
package io.rong.imlib.model;

/**
 * A conversation.
 */
public class Conversation {

    /**
     * The kinds of conversation; the app opens private ones.
     */
    public enum ConversationType {
        /**
         * Only PRIVATE is listed here; the SDK also has GROUP, DISCUSSION, CHATROOM and others.
         */
        PRIVATE
    }
}
