package app.downloads.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import app.BaseFragment;
import app.download.DownloadVideo;
import app.download.queue.DownloadQueue;
import com.download_feature.DownloadManager;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

/** The Downloads panel: the running download with its progress, the queued videos, the saved files. */
public class DownloadsFragment extends BaseFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> rows;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.videos_downloads, container, false);
        ListView list = v.findViewById(R.id.videos_downloadsList);
        list.setEmptyView(v.findViewById(R.id.videos_downloadsEmpty));
        rows = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    private void refresh() {
        Context c = getContext();
        if (c == null)
            return;
        rows.clear();
        String cur = DownloadManager.current, link = DownloadManager.currentLink;
        int pc = DownloadManager.percent;
        if (cur != null)
            rows.add(getString(R.string.videos_downloading, cur, (pc < 0 ? "" : pc + "% · ")
                    + Formatter.formatShortFileSize(c, DownloadManager.bytes)));
        for (DownloadVideo v : DownloadQueue.load(c).getVideos())
            if (cur == null || !String.valueOf(v.link).equals(link))
                rows.add(getString(R.string.videos_queued, v.name + "." + v.type));
        File[] files = DownloadManager.folder(c).listFiles();
        if (files == null)
            return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files)
            if (!f.getName().endsWith(".part"))
                rows.add(getString(R.string.videos_saved, f.getName(), Formatter.formatShortFileSize(c, f.length())));
    }
}
