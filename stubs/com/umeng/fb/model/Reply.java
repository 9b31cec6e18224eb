// Stand-in for one reply of the Umeng feedback SDK, which can't be had here.
package com.umeng.fb.model;

import java.util.Date;

public class Reply {

	private final String content;
	private final Date datetime;

	public Reply(String content, Date datetime) {
		this.content = content;
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public Date getDatetime() {
		return datetime;
	}
}
