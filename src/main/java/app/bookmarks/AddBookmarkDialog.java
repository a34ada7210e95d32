package app.bookmarks;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

/** Asks to save a bookmark: its title can be edited; Save stores it, Cancel drops it. */
public class AddBookmarkDialog {
    private final Context context;
    private final Bookmark bookmark;

    public AddBookmarkDialog(Context context, Bookmark bookmark) {
        this.context = context;
        this.bookmark = bookmark;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.panel_bookmark, null);
        final EditText title = view.findViewById(R.id.panel_bookmark_title);
        title.setText(bookmark.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.panel_bookmark_add)
                .setMessage(bookmark.url)
                .setView(view)
                .setPositiveButton(R.string.panel_save, (dialog, which) -> {
                    bookmark.title = title.getText().toString();
                    bookmark.save(context);
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (bookmark.icon != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), bookmark.icon));
        }
        builder.show();
    }
}
