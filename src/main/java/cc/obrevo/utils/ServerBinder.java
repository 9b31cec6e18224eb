/*
 * Binder that hands a bound client the StartServerService instance it was built with, via
 * getService.
 */
package cc.obrevo.utils;

import android.os.Binder;

/**
 * StartServerService的Binder，用于获取服务实例
 *
 */
public final class ServerBinder extends Binder {

	final StartServerService service;

	public ServerBinder(StartServerService service) {
		this.service = service;
	}

	public final StartServerService getService() {
		return service;
	}
}
