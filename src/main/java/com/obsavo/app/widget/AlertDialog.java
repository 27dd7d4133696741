/*
 * Builder only renames CustomDialog.Builder and adds no behaviour of its own.
 */
package com.obsavo.app.widget;

import android.content.Context;

/**
 * 应用样式的提示对话框, 与 CustomDialog 相同(标题、内容、确定/取消)。
 */
public class AlertDialog {

    public static class Builder extends CustomDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
