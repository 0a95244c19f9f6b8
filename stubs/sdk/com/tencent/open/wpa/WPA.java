// Stand-in for the QQ Open SDK's WPA (chat with a QQ number): there is no QQ client here, so
// startWPAConversation keeps the number and answers with a non-zero error code.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {
    /** Error code: no QQ client to open the conversation. */
    public static final int NO_QQ_CLIENT = -1;
    /** The last QQ number a conversation was asked for (read by tests). */
    public static String lastUin;

    public WPA(Context context, QQToken token) {
    }

    public int startWPAConversation(Activity activity, String uin, String sigt) {
        lastUin = uin;
        return NO_QQ_CLIENT;
    }
}
