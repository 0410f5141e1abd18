/*
 * Copies text to the system clipboard and confirms it in a snackbar. Each call to of builds a new
 * instance around the given context. The text serves as both clip label and content, and it is the
 * argument of the R.string.copied format shown in the snackbar.
 */
package com.pridalia.iotmqttdashboard.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.pridalia.iotmqttdashboard.R;

public class Clipboard {

    private final Context context;

    private Clipboard(Context context) {
        this.context = context;
    }

    public static Clipboard of(Context context) {
        return new Clipboard(context);
    }

    /** Puts the text on the clipboard and says so in a snackbar. */
    public void showCopiedSnackbar(View view, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(text, text));
        Snackbar.make(view, context.getString(R.string.copied, text), Snackbar.LENGTH_SHORT).show();
    }
}
