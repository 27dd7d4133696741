/*
 * Shows activity_main and runs the usual linkUiVar, bindListener, ensureUi sequence, but every
 * step is empty, so it adds no views, listeners or data of its own.
 */
package com.obsavo.app.user;

import android.os.Bundle;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;

public class ademo extends FLActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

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
