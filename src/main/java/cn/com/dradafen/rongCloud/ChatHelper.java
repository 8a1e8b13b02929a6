/*
 * Wraps the RongIM calls the screens use and keeps the IM state in three static fields that any
 * thread can read or write without locking. Both chat starters open a private conversation and
 * pass the agent's details in a Bundle built by one shared helper, so every chat gets the same
 * keys. The house variant adds the prefilled text and the house object to that same Bundle.
 */
package cn.com.dradafen.rongCloud;

import android.content.Context;
import android.os.Bundle;

import cn.com.dradafen.bean.HouseBean;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The app's side of the IM SDK: its state and the chats the screens open.
 */
public class ChatHelper {

    /**
     * Unread messages over all conversations.
     */
    public static int unreadCount;
    /**
     * True while connected to the IM server.
     */
    public static boolean connected;
    /**
     * The IM id of the service account that takes feedback, once known.
     */
    public static String serviceUserId;

    /**
     * Opens the list of all conversations, with no connection check made first.
     */
    public static void openConversationList(Context context) {
        RongIM.getInstance().startConversationList(context);
    }

    /**
     * Opens the chat with an agent; the agent's name, picture, company, id and phone go with it.
     */
    public static void startChat(Context context, String imId, String name, String picUrl, String company,
                                 String agentId, String phone) {
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, imId, name,
                agent(name, picUrl, company, agentId, phone));
    }

    /**
     * Opens the chat with an agent about a house, the text prefilled.
     */
    public static void startHouseChat(Context context, String imId, String name, String picUrl, String company,
                                      String agentId, String phone, String text, HouseBean house) {
        Bundle extras = agent(name, picUrl, company, agentId, phone);
        extras.putString("text", text);
        extras.putSerializable("house", house);
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, imId, name, extras);
    }

    /**
     * Builds the extras both starters share. Null values are stored as they are, and the key
     * spellings are the contract with whatever reads these extras, so renaming one breaks that
     * reader.
     */
    private static Bundle agent(String name, String picUrl, String company, String agentId, String phone) {
        Bundle extras = new Bundle();
        extras.putString("name", name);
        extras.putString("picurl", picUrl);
        extras.putString("company", company);
        extras.putString("agentid", agentId);
        extras.putString("phone", phone);
        return extras;
    }
}
