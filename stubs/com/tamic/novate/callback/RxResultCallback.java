// Stand-in for com.tamic.novate.callback.RxResultCallback (Novate, not served by a registry):
// the callback of a request whose "data" is read as a T. The transport (the app's own API
// classes) finds T from the subclass's generic superclass and calls onNext or onError.
package com.tamic.novate.callback;

import com.tamic.novate.Throwable;

public abstract class RxResultCallback<T> {

	public abstract void onNext(Object tag, int code, String message, T response);

	public abstract void onError(Object tag, Throwable e);

	public abstract void onCancel(Object tag, Throwable e);
}
