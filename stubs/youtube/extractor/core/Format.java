// Stands in for the YouTube extraction library's Format (youtube.extractor.core, not served): a stream's itag, extension, height, audio bitrate.
package youtube.extractor.core;

public class Format {
    private final int itag, height, audioBitrate;
    private final String extension;

    public Format(int itag, String extension, int height, int audioBitrate) {
        this.itag = itag;
        this.extension = extension;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    public int getItag() {
        return itag;
    }

    public String getExtension() {
        return extension;
    }

    /** -1 for audio-only streams. */
    public int getHeight() {
        return height;
    }

    /** In kbit/s; -1 when the stream has no audio. */
    public int getAudioBitrate() {
        return audioBitrate;
    }
}
