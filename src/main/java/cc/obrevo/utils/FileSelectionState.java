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
	 * Only selectedFiles starts non-null; the four category lists stay null until their setters
	 * run.
	 */
	public static ArrayList selectedFiles = new ArrayList();

	public static ArrayList docFiles;

	public static ArrayList videoFiles;

	public static ArrayList audioFiles;

	public static ArrayList apkFiles;

	public static FileObject currentDir;

	public static FileObject parentDir;

	public static int sortOrder = 0;

	public static int viewMode = 0;

	/**
	 * -1 marks no selected position.
	 */
	public static int selectedPosition = -1;

	/**
	 * The network id saved before switching networks; -1 for none.
	 */
	public static int apConfig = -1;

	public static Map pathCache = new HashMap();

	public static ArrayList getApkFiles() {
		return apkFiles;
	}

	public static void removeSelected(FileObject fo) {
		// Removes the first element equal to fo, so the result depends on FileObject's equals.
		selectedFiles.remove(fo);
	}

	public static void setApkFiles(ArrayList apkFiles) {
		FileSelectionState.apkFiles = apkFiles;
	}

	public static ArrayList getDocFiles() {
		return docFiles;
	}

	public static void addSelected(FileObject fo) {
		// Duplicates are allowed, so the same file can be added twice.
		selectedFiles.add(fo);
	}

	public static void setDocFiles(ArrayList docFiles) {
		FileSelectionState.docFiles = docFiles;
	}

	public static ArrayList getVideoFiles() {
		return videoFiles;
	}

	public static void setCurrentDir(FileObject currentDir) {
		FileSelectionState.currentDir = currentDir;
	}

	public static void addAllSelected(ArrayList files) {
		selectedFiles.addAll(files);
	}

	public static ArrayList getAudioFiles() {
		return audioFiles;
	}

	public static void setParentDir(FileObject parentDir) {
		FileSelectionState.parentDir = parentDir;
	}

	public static void setVideoFiles(ArrayList videoFiles) {
		FileSelectionState.videoFiles = videoFiles;
	}

	public static FileObject getCurrentDir() {
		return currentDir;
	}

	public static void setAudioFiles(ArrayList audioFiles) {
		FileSelectionState.audioFiles = audioFiles;
	}

	public static FileObject getParentDir() {
		return parentDir;
	}

	/**
	 * Clears the category lists in place rather than dropping them, so anyone still holding the
	 * same list sees it emptied.
	 */
	public static void clearAll() {
		FileSelectionState.pathCache.clear();
		if (videoFiles != null) {
			videoFiles.clear();
		}
		if (audioFiles != null) {
			audioFiles.clear();
		}
		if (docFiles != null) {
			docFiles.clear();
		}
		if (apkFiles != null) {
			apkFiles.clear();
		}
		if (currentDir != null) {
			currentDir=null;
		}
		if (parentDir != null) {
			parentDir=null;
		}
		// apkFiles is already cleared above; this second clear has no further effect.
		if (apkFiles != null) {
			apkFiles.clear();
		}
		if (selectedFiles != null) {
			selectedFiles.clear();
		}
	}
}
