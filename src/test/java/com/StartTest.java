/*
 * Checks app start against the stub server. With the server up, the home screen is built from the
 * served answers; with it stopped, an error dialog shows instead of home.
 */
package com;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesHomeScreenFromTheServersAnswers() throws Exception {
        AppHost.serve();
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));

        // Each expected value comes from the stub server's answers at launch.
        assertEquals("v-1.19", ((TextView) activity.findViewById(R.id.menuAppVersion)).getText().toString());
        assertEquals(7, ((ListView) activity.findViewById(R.id.acc12_menu)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.homeSites)).getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(R.id.txtFooterTimestamp)).getText().length() > 0);
        assertEquals("Done", activity.getMessages().getString("process_finished_dialog_title"));
        assertEquals("adincube", activity.getAdSource());
        assertNull(AppHost.latestDialog());
    }

    @Test
    public void noInternetShowsTheErrorDialogInsteadOfHome() {
        // stop() must come before the launch so nothing answers on the port; a later serve()
        // starts the server again.
        AppHost.stop();
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));

        assertNotNull(AppHost.latestDialog());
        assertNull(activity.findViewById(R.id.homeSites));
    }
}
