package cc.obrevo.utils;

/**
 * 一条短信：号码、内容、时间、类型、是否已读
 */
public final class SmsMessage {

	/**
	 * Every field holds the raw string given to its setter. Nothing is parsed or checked, and
	 * unset fields stay null.
	 */
	String read;

	String address;

	String type;

	String date;

	String body;

	public final String getRead() {
		return read;
	}

	public final void setRead(String read) {
		this.read = read;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}

}
