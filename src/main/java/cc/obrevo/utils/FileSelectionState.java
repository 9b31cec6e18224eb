/*
 * Process-wide static state for a file-picking flow: per-category file lists, the contact and SMS
 * files, counts, saved network ids and a path cache, plus a running selection list. The category
 * lists are replaced wholesale by setters and may be null until set, while selectedFiles and
 * pathCache exist from class load. clearAll empties everything in place, so anyone holding a
 * reference to a category list sees it emptied too.
 */
package cc.obrevo.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存页面状态
 *
 */
public final class FileSelectionState {
	/**
	 * Raw list with no duplicate check: adding the same object twice keeps two entries, and
	 * removeSelected drops only the first.
	 */
	public static ArrayList selectedFiles = new ArrayList();

	public static ArrayList musicFiles;

	public static ArrayList appFiles;

	public static ArrayList imageFiles;

	public static ArrayList videoFiles;

	public static FileObject contactFile;

	public static FileObject smsFile;

	public static int contactCount = 0;

	public static int smsCount = 0;

	/**
	 * -1 marks no saved network.
	 */
	public static int savedNetworkId = -1;

	/**
	 * The network id saved before switching networks; -1 for none.
	 */
	public static int clientNetworkId = -1;

	public static Map pathCache = new HashMap();

	public static ArrayList getVideoFiles() {
		return videoFiles;
	}

	public static void removeSelected(FileObject fo) {
		selectedFiles.remove(fo);
	}

	public static void setVideoFiles(ArrayList videoFiles) {
		FileSelectionState.videoFiles = videoFiles;
	}

	public static ArrayList getMusicFiles() {
		return musicFiles;
	}

	public static void addSelected(FileObject fo) {
		selectedFiles.add(fo);
	}

	public static void setMusicFiles(ArrayList musicFiles) {
		FileSelectionState.musicFiles = musicFiles;
	}

	public static ArrayList getAppFiles() {
		return appFiles;
	}

	public static void setContactFile(FileObject contactFile) {
		FileSelectionState.contactFile = contactFile;
	}

	public static void addAllSelected(ArrayList files) {
		// Appends every element; files must not be null, since addAll throws on a null collection.
		selectedFiles.addAll(files);
	}

	public static ArrayList getImageFiles() {
		return imageFiles;
	}

	public static void setSmsFile(FileObject smsFile) {
		FileSelectionState.smsFile = smsFile;
	}

	public static void setAppFiles(ArrayList appFiles) {
		FileSelectionState.appFiles = appFiles;
	}

	public static FileObject getContactFile() {
		return contactFile;
	}

	public static void setImageFiles(ArrayList imageFiles) {
		FileSelectionState.imageFiles = imageFiles;
	}

	public static FileObject getSmsFile() {
		return smsFile;
	}

	public static void clearAll() {
		FileSelectionState.pathCache.clear();
		// Category lists are cleared, not set to null, whereas the contact and SMS files are
		// dropped to null.
		if (appFiles != null) {
			appFiles.clear();
		}
		if (imageFiles != null) {
			imageFiles.clear();
		}
		if (musicFiles != null) {
			musicFiles.clear();
		}
		if (videoFiles != null) {
			videoFiles.clear();
		}
		if (contactFile != null) {
			contactFile=null;
		}
		if (smsFile != null) {
			smsFile=null;
		}
		// videoFiles is already cleared above; this second clear has no further effect.
		if (videoFiles != null) {
			videoFiles.clear();
		}
		if (selectedFiles != null) {
			selectedFiles.clear();
		}
	}
}
