package app.download;

import java.util.List;

/** A video waiting in (or taken from) the download queue. */
public class DownloadVideo {
    public String size, type, link, name, page, website;
    public boolean chunked;

    public void set(String size, String type, String link, String name, String page, boolean chunked, String website) {
        this.size = size;
        this.type = type;
        this.link = link;
        this.name = name;
        this.page = page;
        this.chunked = chunked;
        this.website = website;
    }

    /** The position of the video with this link in the list, or -1. */
    public static int indexOf(List<? extends DownloadVideo> videos, String link) {
        for (int i = 0; i < videos.size(); i++)
            if (videos.get(i).link != null && videos.get(i).link.equals(link))
                return i;
        return -1;
    }
}
