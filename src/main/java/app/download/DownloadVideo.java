package app.download;

/** A video waiting in (or taken from) the download queue. */
public class DownloadVideo {
    public String size, type, link, name, page, website;
    public boolean chunked;
}
