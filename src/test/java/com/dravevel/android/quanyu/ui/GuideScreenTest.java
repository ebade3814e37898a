/*
 * Drives the audio guide screen Activity_daolan against a local CmsServer that starts before each
 * test and stops after it. It covers the entry shown for the visitor's area, an area with no
 * matching entry, the no-data view with the server down, and playing, pausing and leaving.
 * Location comes from simulated network fixes, so openInArea1 waits for the screen to request
 * network updates before feeding a fix inside area 1.
 */
package com.dravevel.android.quanyu.ui;

import static com.dravevel.android.quanyu.TestSupport.fix;
import static com.dravevel.android.quanyu.TestSupport.locationManager;
import static com.dravevel.android.quanyu.TestSupport.startBackend;
import static com.dravevel.android.quanyu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.dravevel.android.quanyu.R;
import com.dravevel.android.quanyu.common.Player;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class GuideScreenTest {
    private CmsServer backend;
    private ActivityController<Activity_daolan> controller;

    @Before
    public void startBackendStandIn() throws Exception {
        backend = startBackend(new File("stubs/data"));
    }

    @After
    public void stopBackendStandIn() {
        backend.stop();
    }

    private Activity_daolan openInArea1() throws Exception {
        controller = Robolectric.buildActivity(Activity_daolan.class).setup();
        Activity_daolan screen = controller.get();
        // A fix sent before the screen registers for updates would reach no listener, so the test
        // waits first.
        waitFor(() -> !shadowOf(locationManager()).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        fix(114.8003, 24.9049);
        return screen;
    }

    @Test
    public void showsTheEntryOfTheVisitorsArea() throws Exception {
        Activity_daolan screen = openInArea1();
        TextView title = screen.findViewById(R.id.ac_daolan_title);
        TextView content = screen.findViewById(R.id.ac_daolan_tv);
        assertEquals("龙翔广场", title.getText().toString());
        assertEquals("龙翔广场的导览。", content.getText().toString());
        // By this point the loading dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A fix in area 2 switches both the title and the text to that area's entry.
        fix(114.7140, 24.6100);
        assertEquals("小武当", title.getText().toString());
        assertEquals("小武当风景区的导览。", content.getText().toString());
    }

    @Test
    public void areaBeyondTheListLeavesTheEntry() throws Exception {
        backend.stop();
        File data = Files.createTempDirectory("guide").toFile();
        String entry = "{\"title\":\"一\",\"cover\":\"\",\"url\":\"\",\"summary\":\"\"}";
        // The guide data takes the shape the screen parses: a code and a datas array with a title,
        // cover, url and summary for each entry, here two identical entries.
        Files.write(new File(data, "guide.json").toPath(), ("{\"code\":0,\"datas\":[" + entry + "," + entry + "]}").getBytes(StandardCharsets.UTF_8));
        backend = startBackend(data);
        TextView title = openInArea1().findViewById(R.id.ac_daolan_title);
        // Area 3 has no third entry, so the entry shown for area 1 stays in place.
        fix(114.945, 24.844);
        assertEquals("一", title.getText().toString());
    }

    @Test
    public void showsNoDataWithoutBackend() throws Exception {
        backend.stop();
        Activity_daolan screen = Robolectric.buildActivity(Activity_daolan.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog goes away once the request fails, and the no-data view then replaces
        // the content.
        waitFor(() -> !loading.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ac_daolan_nodata).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void playsPausesAndLeaves() throws Exception {
        // This registers a 30-second clip with no preparation delay for the guide's audio, so
        // Player's text ends in 00:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cms.example/media/area1.wav"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity_daolan screen = openInArea1();
        View play = screen.findViewById(R.id.ib_daolan_start_voice);
        TextView time = screen.findViewById(R.id.tv_daolan_voice_time);
        // Each click toggles between playing, which shows the pause icon, and paused, which shows
        // the play icon.
        play.performClick();
        waitFor(() -> time.getText().toString().endsWith("/00:30"));
        assertEquals(R.drawable.icon_scenery_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.icon_scenery_play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.icon_scenery_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        // Leaving through the title's back button resets the icon to play and finishes the screen.
        screen.findViewById(R.id.ac_daolan_title_ib_left).performClick();
        assertEquals(R.drawable.icon_scenery_play, shadowOf(play.getBackground()).getCreatedFromResId());
        assertTrue(screen.isFinishing());
        // The MediaPlayer is read before destroy, and the END state shows it was released when the
        // screen was destroyed.
        MediaPlayer media = ReflectionHelpers.<Player>getField(screen, "player").mediaPlayer;
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }
}
