/*
 * Shows the test layout through navSetContentView and looks up its root RelativeLayout.
 */
package com.obsavo.app.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;

public class textActivity  extends FLActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		navSetContentView(R.layout.test);
		RelativeLayout test=(RelativeLayout) findViewById(R.id.ll_test);
	}
}
