/*
 * Folder paths for received apps, images, music, video and downloads, all under one root folder
 * whose name depends on whether the device locale is Chinese.
 */
package cc.obrevo.utils;

public interface PathConfig {

	public static final String rootDir = DeviceUtils.isChineseLocale()?"/一键换机/": "/Phone2phone/";
	public static final String apkDir = rootDir + "apk/";
	public static final String imageDir = rootDir + "image/";
	public static final String musicDir = rootDir + "music/";
	public static final String videoDir = rootDir + "video/";
	public static final String authFolder = rootDir;
	public static final String homeFolder = authFolder + "download/";

}
