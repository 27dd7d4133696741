/*
 * Shows the loading layout with plain setContentView instead of navSetContentView, and leaves the
 * three setup hooks empty, so only the base class's behaviour runs.
 */
package com.obsavo.app.two.user;

import android.os.Bundle;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;

public class ademo extends FLActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_loading);
		
		linkUiVar();
		bindListener();
		ensureUi();
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}




	@Override
	public void linkUiVar() {
		
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void ensureUi() {
		
	}

}
