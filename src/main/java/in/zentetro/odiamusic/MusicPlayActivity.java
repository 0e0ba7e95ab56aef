package in.zentetro.odiamusic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import in.app.util.Constant;

import java.io.IOException;
import java.util.Arrays;

/**
 * Plays the track that a list tap chose. "POSITION" is that track's id; the other extras are
 * parallel arrays of every track of the list, "MP3_CID" holding the ids.
 */
public class MusicPlayActivity extends ActionBarActivity implements MediaPlayer.OnPreparedListener {
	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_play);

		String[] ids = getIntent().getStringArrayExtra("MP3_CID");
		int index = Arrays.asList(ids).indexOf(String.valueOf(getIntent().getIntExtra("POSITION", 0)));
		((TextView) findViewById(R.id.text_song_name)).setText(getIntent().getStringArrayExtra("MP3_NAME")[index]);
		((TextView) findViewById(R.id.text_category_name)).setText(getIntent().getStringArrayExtra("MP3_CATNAME")[index]);

		Constant.MUSIC_PLAY_ID = ids[index];
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		try {
			mediaPlayer.setDataSource(getIntent().getStringArrayExtra("MP3_URL")[index]);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
}
