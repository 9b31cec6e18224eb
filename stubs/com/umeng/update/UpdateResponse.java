// Stand-in for the Umeng update SDK's answer to an update check, which can't be had here.
package com.umeng.update;

public class UpdateResponse {
}
