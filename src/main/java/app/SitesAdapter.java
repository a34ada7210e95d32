package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MainActivity;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The home grid of video sites ({"name", "url"}); a tap opens the site in a new window. */
public class SitesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity activity;

    public SitesAdapter(Context context) {
        activity = (MainActivity) context;
    }

    private JSONObject site(int position) {
        JSONObject site = activity.getVideoSites().optJSONObject(position);
        return site != null ? site : new JSONObject();
    }

    @Override
    public int getItemCount() {
        JSONArray sites = activity.getVideoSites();
        return sites == null ? 0 : sites.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.panel_site, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final JSONObject site = site(position);
        ((TextView) holder.itemView).setText(site.optString("name"));
        holder.itemView.setOnClickListener(v ->
                activity.getBrowserFragment().newWindow(site.optString("url")));
    }
}
