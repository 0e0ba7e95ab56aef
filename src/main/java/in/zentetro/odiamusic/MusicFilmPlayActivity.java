/*
 * Inherits MusicPlayActivity unchanged and plays the tapped track the same way.
 */
package in.zentetro.odiamusic;

public class MusicFilmPlayActivity extends MusicPlayActivity {
}
