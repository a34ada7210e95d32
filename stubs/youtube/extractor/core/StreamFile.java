// Stands in for the YouTube extraction library's StreamFile (youtube.extractor.core, not served): one stream's format and address.
package youtube.extractor.core;

public class StreamFile {
    private final Format format;
    private final String url;

    public StreamFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public Format getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }
}
