package app;

import android.net.Uri;
import android.util.Patterns;
import android.widget.EditText;

import app.utils.KeyboardUtil;

import com.MainActivity;

/**
 * Opens the typed text in a new browser window: an address as is, other text as a web search
 */
public class SearchHandler {
    private final EditText input;
    private final MainActivity activity;

    public SearchHandler(EditText input, MainActivity activity) {
        this.input = input;
        this.activity = activity;
    }

    public void search() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        KeyboardUtil.hideKeyboard(activity, input.getWindowToken());
        String url;
        if (Patterns.WEB_URL.matcher(text).matches()) {
            url = text.contains("://") ? text : "https://" + text;
        } else {
            url = "https://www.google.com/search?q=" + Uri.encode(text);
        }
        activity.getBrowserFragment().newWindow(url);
    }
}
