// Stand-in for a conversation of the Umeng feedback SDK, which can't be had here: it holds its
// replies.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private final List<Reply> replyList = new ArrayList<Reply>();

	public List<Reply> getReplyList() {
		return replyList;
	}
}
