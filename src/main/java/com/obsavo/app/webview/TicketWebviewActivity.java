/*
 * Flight results page. search sets the title, shows a loading layer, and asks the Api for the
 * chosen platform's address using the route and date extras. The callback then either loads the
 * returned url, after which onPageLoaded closes the layer, or closes the layer and shows a
 * message.
 */
package com.obsavo.app.webview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.ThirdUrl;
import com.mslibs.api.CallBack;

import java.util.ArrayList;

/**
 * 机票搜索结果页。没有 "url"：按 extra "thirdType" 选的平台，用出发地、目的地和日期向 flight_url
 * 取该平台的机票地址再加载；extra "items" 里有多个平台时，右上角可以换平台重查。
 */
public class TicketWebviewActivity extends NormalWebviewActivity {

	private ArrayList<ThirdUrl> items;

	@SuppressWarnings("unchecked")
	@Override
	public void ensureUi() {
		items = (ArrayList<ThirdUrl>) getIntent().getSerializableExtra("items");
		// An absent or non-numeric "thirdType" leaves 0.
		int thirdType = 0;
		try {
			thirdType = Integer.parseInt(getIntent().getStringExtra("thirdType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		search(getIntent().getStringExtra("title"), thirdType);
		// The switch button appears only with two or more platforms. Picking one reruns search
		// with that platform's title and type.
		if (items != null && items.size() > 1) {
			tv_right.setText("切换");
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] titles = new String[items.size()];
					for (int i = 0; i < items.size(); i++) {
						titles[i] = items.get(i).title;
					}
					new AlertDialog.Builder(mContext).setItems(titles, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							search(items.get(which).title, items.get(which).type);
						}
					}).show();
				}
			});
		}
	}

	private void search(String title, int thirdType) {
		tv_title.setText(title);
		showTickWebLoad(title, loadFinish, this);
		new Api(callback, mApp).flight_url(thirdType, getIntent().getStringExtra("birthland"),
				getIntent().getStringExtra("destination"), getIntent().getStringExtra("checkin"),
				getIntent().getStringExtra("checkout"));
	}

	/**
	 * Created along with the activity, so it exists before ensureUi calls search.
	 */
	CallBack callback = new CallBack() {
		@Override
		public void onSuccess(String data) {
			try {
				ThirdUrl thirdUrl = new Gson().fromJson(data, ThirdUrl.class);
				if (thirdUrl != null && thirdUrl.url != null) {
					// An empty url here makes loadUrl show an error and close the page.
					loadUrl(thirdUrl.url);
					return;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Reached for a null result, a null url or malformed JSON.
			dismissTickWebLoad();
			showMessage("暂无该平台的机票信息");
		}

		@Override
		public void onFailure(String message) {
			dismissTickWebLoad();
			showMessage(message);
		}
	};

	@Override
	protected void onPageLoaded() {
		dismissTickWebLoad();
	}
}
