package app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A drawer panel listing (title, link) rows; a tap closes it and opens the link in a new window. */
public abstract class PanelFragment extends BaseFragment {
    private final int title;
    private final int empty;

    protected PanelFragment(int title, int empty) {
        this.title = title;
        this.empty = empty;
    }

    protected abstract List<String[]> rows();

    /** Removes this panel. */
    protected abstract void close();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.panel_list, container, false);
        ((TextView) view.findViewById(R.id.panel_title)).setText(title);
        TextView emptyView = view.findViewById(R.id.panel_empty);
        emptyView.setText(empty);
        final List<Map<String, String>> data = new ArrayList<>();
        for (String[] row : rows()) {
            Map<String, String> item = new HashMap<>();
            item.put("t", row[0] == null || row[0].isEmpty() ? row[1] : row[0]);
            item.put("l", row[1]);
            data.add(item);
        }
        ListView list = view.findViewById(R.id.panel_items);
        list.setEmptyView(emptyView);
        list.setAdapter(new SimpleAdapter(getActivity(), data, android.R.layout.simple_list_item_2,
                new String[]{"t", "l"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener((parent, row, position, id) -> {
            close();
            getMainActivity().getBrowserFragment().newWindow(data.get(position).get("l"));
        });
        return view;
    }
}
