// Stand-in for com.tamic.novate.callback.RxListCallback (Novate, not served by a registry):
// the callback of a request whose "data" is a list, read as T (for example List<Order>). The
// transport (the app's own API classes) finds T from the subclass's generic superclass.
package com.tamic.novate.callback;

import com.tamic.novate.Throwable;

public abstract class RxListCallback<T> {

	public abstract void onNext(Object tag, int code, String message, T response);

	public abstract void onError(Object tag, Throwable e);

	public abstract void onCancel(Object tag, Throwable e);
}
