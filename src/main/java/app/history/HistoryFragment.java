package app.history;

import app.PanelFragment;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.util.ArrayList;
import java.util.List;

/** The History panel: visited pages, newest first; a tap opens one in a new window. */
public class HistoryFragment extends PanelFragment {

    public HistoryFragment() {
        super(R.string.panel_history, R.string.panel_history_empty);
    }

    @Override
    protected List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        for (VisitedPage page : new HistoryDatabase(getActivity()).getPages()) {
            rows.add(new String[]{page.title, page.link});
        }
        return rows;
    }

    @Override
    protected void close() {
        getMainActivity().removeHistory();
    }
}
