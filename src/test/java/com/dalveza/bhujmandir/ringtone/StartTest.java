/*
 * Exercises the launcher with the bundled clips: both page titles and lists, the menu opening
 * AboutUs and ClearContactRingtone, and the eleven bundled titles. It also covers the bundled play
 * button's play, pause, seek and row-switch behaviour, and the About Us page's two images. The
 * text helper is shared with the other test classes.
 */
package com.dalveza.bhujmandir.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalveza.bhujmandir.ringtone.activity.AboutUs;
import com.dalveza.bhujmandir.ringtone.activity.ClearContactRingtone;
import com.dalveza.bhujmandir.ringtone.activity.MainActivity;
import com.dalveza.bhujmandir.ringtone.fragment.NewRingtoneFragment;
import com.dalveza.bhujmandir.ringtone.fragment.RingtoneFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

import host.Host;

public class StartTest extends AppRun {

    @Test
    public void launcherShowsBothPagesAndItsMenuOpensTheirScreens() throws Exception {
        MainActivity main = start(RAW);
        ViewPager pager = main.findViewById(R.id.pager);
        // The titles come from string resources, and these are their English values.
        assertEquals("Ringtones", pager.getAdapter().getPageTitle(0));
        assertEquals("New Ringtones", pager.getAdapter().getPageTitle(1));
        assertNotNull(list(main, RingtoneFragment.class));
        assertNotNull(list(main, NewRingtoneFragment.class));

        // clickMenuItem returns what the activity's item handler returned, which is true for both
        // handled items.
        assertTrue(shadowOf(main).clickMenuItem(R.id.about_us));
        next(main, AboutUs.class);
        assertTrue(shadowOf(main).clickMenuItem(R.id.clear_contact_ringtone));
        next(main, ClearContactRingtone.class);
    }

    @Test
    public void bundledPageListsElevenTitles() throws Exception {
        ListView list = list(start(RAW), RingtoneFragment.class);
        assertEquals(Arrays.asList("Avtirya Nijaksharatpara", "Dharmashtakam", "Bhuj Mandir Dhun1",
                "Bansari Bajaiya Kan Mere...", "He Purna Purushottam...", "NarNarayan Devko Mahi...",
                "NarNarayan Naam", "Radhe Nach Nachave...", "ShwetdipPati Shyam...",
                "Shree Sahjanand Aanand...", "Shree Ghanshyam Chatur..."), Host.rows(list, R.id.ringtonList));
    }

    @Test
    public void bundledPlayButtonPlaysPausesAndSwitchesRows() throws Exception {
        MainActivity main = start(RAW);
        ListView list = list(main, RingtoneFragment.class);
        View page = (View) list.getParent();
        SeekBar seekBar = page.findViewById(R.id.seekBar);
        // Rows 1 and 6 get separate views, so each button keeps its own background.
        View firstRow = list.getAdapter().getView(1, null, list);
        View first = firstRow.findViewById(R.id.btnStart);
        View second = list.getAdapter().getView(6, null, list).findViewById(R.id.btnStart);

        first.performClick();
        assertTrue(RingtoneFragment.isMediaPlaying());
        assertTrue(seekBar.isEnabled());
        // The bar's maximum is the clip length in milliseconds, measured with a separate player.
        assertEquals(clipDuration(main, 1), seekBar.getMax());
        // The total-time label is that maximum formatted with milliSecondsToTimer, so a 65000 ms
        // clip would read "1:05".
        assertEquals(Utilities.milliSecondsToTimer(seekBar.getMax()), text(page, R.id.textView2));
        assertEquals(R.drawable.pause, shadowOf(first.getBackground()).getCreatedFromResId());
        // Advancing 600 ms passes one 500 ms update, so the bar must have moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(seekBar.getProgress() > 0);

        // Dragging the bar seeks the player.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 100, true);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getStaticField(RingtoneFragment.class, "mediaPlayer");
        // The seek to 100 ms leaves the position under 200 even after the looper idles.
        assertTrue(player.getCurrentPosition() < 200);

        // Drawn again, the row still pauses.
        list.getAdapter().getView(1, firstRow, list);
        first.performClick();
        assertFalse(RingtoneFragment.isMediaPlaying());
        assertEquals(R.drawable.play, shadowOf(first.getBackground()).getCreatedFromResId());

        // Plays the first row again and then the second, so the first row should reset to play and
        // its player be released.
        first.performClick();
        second.performClick();
        assertTrue(RingtoneFragment.isMediaPlaying());
        assertEquals(clipDuration(main, 6), seekBar.getMax());
        assertEquals(R.drawable.play, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pause, shadowOf(second.getBackground()).getCreatedFromResId());
        // The first clip's player was released when the second row started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aboutUsShowsItsPageWithBothImages() throws Exception {
        MainActivity main = start(RAW);
        shadowOf(main).clickMenuItem(R.id.about_us);
        AboutUs about = next(main, AboutUs.class);
        // The html handed to loadDataWithBaseURL, searched below for the image urls.
        String html = shadowOf((WebView) about.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        for (String image : new String[]{"image/bhujlogo.png", "image/more.png"}) {
            // Each image must be referenced by its asset url and also exist as a readable asset.
            assertTrue(html.contains("file:///android_asset/" + image));
            InputStream asset = about.getAssets().open(image);
            assertTrue(asset.read() >= 0);
            asset.close();
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int clipDuration(MainActivity main, int position) {
        // A throwaway player used only to read the clip's length, released straight away.
        MediaPlayer clip = MediaPlayer.create(main, Constant.resID[position]);
        int duration = clip.getDuration();
        clip.release();
        return duration;
    }
}
