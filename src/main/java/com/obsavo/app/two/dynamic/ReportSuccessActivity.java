/*
 * Confirmation screen after a report: the layout goes into the navigation frame, the bar is
 * tinted, the title set, and Done finishes the activity without setting a result.
 */
package com.obsavo.app.two.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;

/**
 * 举报提交成功的提示页，"完成"关闭。
 */
public class ReportSuccessActivity extends FLActivity {

	private Button btnDone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_report_success);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		// linkUiVar must follow navSetContentView, since btnDone is only found once the layout is
		// in place.
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		btnDone = (Button) findViewById(R.id.btnDone);
	}

	@Override
	public void bindListener() {
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("举报");
	}
}
