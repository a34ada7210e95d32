// Stands in for the YouTube extraction library's VideoInfo (youtube.extractor.core, not served): the video's id and title.
package youtube.extractor.core;

public class VideoInfo {
    private final String videoId, title;

    public VideoInfo(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
