package app.download;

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
}
