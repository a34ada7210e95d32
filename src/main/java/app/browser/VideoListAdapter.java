package app.browser;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.download.DownloadVideo;
import app.download.queue.DownloadQueue;
import com.download_feature.DownloadManager;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

/** The found-videos list: a row per video with its name, size, a check box and a download button. */
public abstract class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Row> {
    public static class VideoItem extends DownloadVideo {
        public boolean checked;
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(View v) {
            super(v);
        }
    }

    private final Context context;
    private final BrowserFragment fragment;
    private final List<VideoItem> videos = new ArrayList<>();

    public VideoListAdapter(Context context, RecyclerView list, BrowserFragment fragment) {
        this.context = context.getApplicationContext();
        this.fragment = fragment;
        setRecyclerView(list);
    }

    public abstract void onVideosChanged();

    public void setRecyclerView(RecyclerView list) {
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(list.getContext()));
            list.setAdapter(this);
        }
    }

    /** Adds a video unless its link is listed already. */
    public void addVideo(String size, String type, String link, String name, String page,
            boolean chunked, String website) {
        if (DownloadVideo.indexOf(videos, link) >= 0)
            return;
        VideoItem v = new VideoItem();
        v.set(size, type, link, name, page, chunked, website);
        videos.add(v);
        changed();
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public int getVideoCount() {
        return videos.size();
    }

    public void reset() {
        videos.clear();
        changed();
    }

    public void deleteCheckedItems() {
        for (Iterator<VideoItem> i = videos.iterator(); i.hasNext(); )
            if (i.next().checked)
                i.remove();
        changed();
    }

    /** Moves the checked videos to the end of the saved DownloadQueue; starts it when idle. */
    public void queueCheckedItems() {
        DownloadQueue q = DownloadQueue.load(context);
        for (VideoItem v : videos)
            if (v.checked)
                q.add(v.size, v.type, v.link, v.name, v.page, v.chunked, v.website);
        q.save(context);
        deleteCheckedItems();
        if (!DownloadManager.isRunning())
            DownloadManager.startNext(context);
    }

    private void changed() {
        notifyDataSetChanged();
        onVideosChanged();
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Row row, int position) {
        final VideoItem v = videos.get(position);
        View root = row.itemView;
        ((TextView) root.findViewById(R.id.videos_name)).setText(v.name);
        long bytes = 0;
        try {
            bytes = Long.parseLong(v.size);
        } catch (NumberFormatException ignored) {
        }
        ((TextView) root.findViewById(R.id.videos_size)).setText(bytes > 0 && !v.chunked
                ? Formatter.formatShortFileSize(context, bytes) + " · " + v.type : v.type);
        CheckBox box = root.findViewById(R.id.videos_check);
        box.setOnCheckedChangeListener(null);
        box.setChecked(v.checked);
        box.setOnCheckedChangeListener((b, checked) -> v.checked = checked);
        root.findViewById(R.id.videos_download).setOnClickListener(b -> {
            if (row.getAdapterPosition() >= 0)
                fragment.startDownloadAt(row.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
