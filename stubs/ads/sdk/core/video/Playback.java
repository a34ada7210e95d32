// Stand-in for the ad SDK's playback types (not served): state and position, set by the host.
package ads.sdk.core.video;

import android.net.Uri;

public final class Playback {
    public enum State { IDLE, PLAYING, COMPLETED }

    public static final class Status {
        public final State state;
        public final long position;

        public Status(State state, long position) { this.state = state; this.position = position; }
    }

    public static class Player {
        public final Uri uri;
        public State state = State.IDLE;
        public long position;

        public Player(Uri uri) { this.uri = uri; }
        public long getCurrentPosition() { return position; }
        public State getState() { return state; }
    }
}
