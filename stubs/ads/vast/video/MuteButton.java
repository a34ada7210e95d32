// Stand-in for the ad SDK's mute button (not served): taps are not silent.
package ads.vast.video;

import android.content.Context;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class MuteButton extends ToggleButton {
    public interface Listener { void setMuted(boolean muted, boolean silent); }

    public final List<Listener> listeners = new ArrayList<>();

    public MuteButton(Context context) {
        super(context);
        setOnCheckedChangeListener((b, on) -> {
            for (Listener l : listeners) {
                l.setMuted(on, false);
            }
        });
    }
}
