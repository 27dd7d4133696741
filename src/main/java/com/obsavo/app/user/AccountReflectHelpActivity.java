/*
 * Withdrawal help page, opened from the withdrawal screen's help link and after a successful
 * withdrawal. It only sets up the status bar and a back button that closes the screen.
 */
package com.obsavo.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.obsavo.app.R;
import com.obsavo.app.baseActivity;

public class AccountReflectHelpActivity extends baseActivity {

    private ImageButton img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reflect_help);
        findView();
        bindListner();
        ensureUI();
    }

    @Override
    public void findView() {
        img_back = (ImageButton) findViewById(R.id.img_back);
    }

    @Override
    public void bindListner() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void ensureUI() {
        // Uses the same status bar setup as the other account screens: transparent, not full
        // screen, with dark text.
        immersionBar.reset().transparentStatusBar().fullScreen(false).statusBarDarkFont(true).init();

    }

}
