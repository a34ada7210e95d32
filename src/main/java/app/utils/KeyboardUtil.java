/*
 * Hides the soft keyboard of the window the token belongs to, and writes a fixed debug line under
 * the VideoSearch tag.
 */
package app.utils;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {
    public static void hideKeyboard(Context context, IBinder windowToken) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

    public static void notifyVideoSearch() {
        Log.d("VideoSearch", "inspecting a page resource for videos");
    }
}
