/*
 * Binder that hands a bound client the StartClientService instance it was built with, via
 * getService.
 */
package cc.obrevo.utils;

import android.os.Binder;

/**
 * StartClientService的Binder，用于获取服务实例
 *
 */
public final class ClientBinder extends Binder {

	final StartClientService service;

	public ClientBinder(StartClientService service) {
		this.service = service;
	}

	public final StartClientService getService() {
		return service;
	}
}
