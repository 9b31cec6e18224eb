// Stand-in for the Umeng feedback SDK, which can't be had here: it holds an empty default
// conversation, and opening the feedback screen asks for the SDK's conversation activity.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static final Conversation defaultConversation = new Conversation();

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent().setClassName(context, "com.umeng.fb.ConversationActivity"));
	}
}
