// Stand-in for the Baidu auto-update SDK's update prompt: a plain AlertDialog with the title text
// and the change log; its buttons call onAction (update) and onClose (later).
package com.baidu.autoupdatesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

public class ConfirmDialoigActivity {
    public interface OnActionListener {
        void onIgnoreUpdate();

        void onClose();

        void onAction();
    }

    public static void show(Context context, int action, String title, String changeLog,
                            final OnActionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(changeLog))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAction();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClose();
                    }
                })
                .show();
    }
}
