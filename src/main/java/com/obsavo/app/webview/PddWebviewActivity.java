/*
 * Returns result code 4 on every close, including back and empty-url closes.
 */
package com.obsavo.app.webview;

/**
 * 拼多多授权页。关闭时以结果码 4 返回，调用方据此重新查询；仍未授权时服务端会再答 206。
 */
public class PddWebviewActivity extends NormalWebviewActivity {

	@Override
	public void finish() {
		setResult(4);
		super.finish();
	}
}
