/*
 * Builds and shows a loading dialog with no title from a layout the caller supplies, and returns
 * it so the caller can dismiss it later.
 */
package com.wellebex.onlineupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.wellebex.gmubase.R;

/**
 * 加载中对话框：指定布局，消息显示在其 message 视图中。
 */
public class CustomLoadDialog {

    public static Dialog show(Context context, String message, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener, int layout) {
        Dialog dialog = new Dialog(context);
        // This must run before setContentView, which is why it comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain a TextView with id message, or the next line fails.
        dialog.setContentView(layout);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
