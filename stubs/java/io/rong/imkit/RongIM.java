// Stand-in for the IM SDK's entry point (io.rong.imkit), which no registry serves. There is no IM
// server: it only starts the SDK's screens by their intents, as the SDK does (rong://<package>/...),
// and the app ships no such screen.
package io.rong.imkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * Opens the conversation list and conversations.
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void startConversationList(Context context) {
        start(context, screen(context, "conversationlist"), null);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, null);
    }

    /**
     * Opens the conversation with targetId under the title; the bundle's extras go with it.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title,
                                  Bundle bundle) {
        // An empty targetId goes into the uri as given here; the SDK refuses it with an
        // IllegalArgumentException.
        start(context, screen(context, "conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title), bundle);
    }

    private static Uri.Builder screen(Context context, String path) {
        return new Uri.Builder().scheme("rong").authority(context.getPackageName()).appendPath(path);
    }

    private static void start(Context context, Uri.Builder uri, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No IM screens here.
        }
    }
}
