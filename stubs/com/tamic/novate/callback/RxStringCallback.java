// Stand-in for com.tamic.novate.callback.RxStringCallback (Novate, not served by a registry):
// the callback of a request whose whole answer is handed over as a string.
package com.tamic.novate.callback;

import com.tamic.novate.Throwable;

public abstract class RxStringCallback {

	public abstract void onNext(Object tag, String response);

	public abstract void onError(Object tag, Throwable e);

	public abstract void onCancel(Object tag, Throwable e);
}
