/*
 * Supplies a spinner dialog with a fixed loading message. setCancelable(false) stops both the back
 * key and outside touches from closing it, so the caller has to dismiss it.
 */
package com.obsavo.app.dialogFragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 不可取消的进度对话框。
 */
public class progressDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("努力加载中...");
		return dialog;
	}
}
