package app.bookmarks;

import app.PanelFragment;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.util.ArrayList;
import java.util.List;

/** The Bookmarks panel: saved pages, newest first; a tap opens one in a new window. */
public class BookmarksFragment extends PanelFragment {

    public BookmarksFragment() {
        super(R.string.panel_bookmarks, R.string.panel_bookmarks_empty);
    }

    @Override
    protected List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        for (Bookmark b : Bookmark.load(getActivity())) {
            rows.add(new String[]{b.title, b.url});
        }
        return rows;
    }

    @Override
    protected void close() {
        getMainActivity().removeBookmarks();
    }
}
