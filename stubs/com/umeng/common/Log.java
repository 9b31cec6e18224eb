// Stand-in for the Umeng SDK's log switch, which can't be had here: the flag is only held.
package com.umeng.common;

public class Log {

	public static boolean LOG = false;
}
