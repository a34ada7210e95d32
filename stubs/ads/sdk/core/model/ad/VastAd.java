// Stand-in for the ad SDK's VAST media ad (not served): reads a JSON creative.
package ads.sdk.core.model.ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.core.util.AdFiles;
import ads.sdk.core.util.AppContext;

/** Keys: u media URL, d Duration, so skip offset, c click-through; tracking URL arrays: i, ct, e and event names. */
public class VastAd {
    private final JSONObject json;

    public VastAd(JSONObject json) { this.json = json; }
    public String getUrl() { return getAttribute("u"); }
    public String getAttribute(String key) { return json.isNull(key) ? null : json.optString(key); }

    public List<String> getTrackingUrls(String key) {
        List<String> urls = new ArrayList<>();
        JSONArray a = json.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            urls.add(a.optString(i));
        }
        return urls;
    }

    /** True when the media file is in the app's files. */
    public boolean isDownloaded() { return AppContext.get().getFileStreamPath(AdFiles.getFileName(this)).exists(); }
}
