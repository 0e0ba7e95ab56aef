/*
 * Starts MusicPlayActivity with three tracks in parallel arrays and POSITION 7. Since 7 is an id
 * and not an index, it matches "7" at index 1 of MP3_CID, so the name, the category and the URL
 * must all come from index 1. The test also checks that the player starts, that MUSIC_PLAY_ID is
 * set, and that destroying the activity releases the player.
 */
package in.zentetro.odiamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import in.app.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {

	@Test
	public void playsTheTrackWhoseIdWasTapped() {
		// Gives every data source a duration of 60000 ms and a preparation delay of 0 ms, so
		// prepareAsync can finish once the looper runs.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayActivity.class)
				.putExtra("POSITION", 7)
				.putExtra("MP3_CID", new String[] {"9", "7", "4"})
				.putExtra("MP3_NAME", new String[] {"Lamp Song", "Temple Bells", "Blue Sky"})
				.putExtra("MP3_CATNAME", new String[] {"Evening Prayers", "Morning Prayers", "First Album"})
				.putExtra("MP3_URL", new String[] {"http://127.0.0.1/9.mp3", "http://127.0.0.1/7.mp3", "http://127.0.0.1/4.mp3"});
		ActivityController<MusicPlayActivity> controller = Robolectric.buildActivity(MusicPlayActivity.class, intent).setup();
		MusicPlayActivity activity = controller.get();
		// Running the main looper delivers onPrepared, which starts playback.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Temple Bells", ((TextView) activity.findViewById(R.id.text_song_name)).getText().toString());
		assertEquals("Morning Prayers", ((TextView) activity.findViewById(R.id.text_category_name)).getText().toString());
		assertEquals(DataSource.toDataSource("http://127.0.0.1/7.mp3"), shadowOf(activity.mediaPlayer).getDataSource());
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals("7", Constant.MUSIC_PLAY_ID);

		// Destroying the activity must release the player and leave it in the END state.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
	}
}
