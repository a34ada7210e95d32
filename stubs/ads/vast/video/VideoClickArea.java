// Stand-in for the ad SDK's video click area (not served).
package ads.vast.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoClickArea extends FrameLayout {
    public interface Listener { void onClick(View view); }

    public final List<Listener> listeners = new ArrayList<>();

    public VideoClickArea(Context context) {
        super(context);
        setOnClickListener(v -> {
            for (Listener l : listeners) {
                l.onClick(v);
            }
        });
    }
}
