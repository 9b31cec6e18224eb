/*
 * Holds one file's name, size, type and nickname as read from a header message, together with the
 * FileReceiver that created it.
 */
package cc.obrevo.utils;

final class FileHeader {

	public String fileName;
	public long fileSize;
	public int fileType;
	public String fileNickname;
	final FileReceiver receiver;

	/** Encapsulates metadata about a file being transferred. */
	private FileHeader(FileReceiver receiver) {
		this.receiver = receiver;
	}

	FileHeader(FileReceiver receiver, byte unused) {
		this(receiver);
	}
}
