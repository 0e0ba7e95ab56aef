/*
 * Inherits MusicPlayActivity unchanged, so the tapped track plays the same way.
 */
package in.zentetro.odiamusic;

public class MusicBhajanPlayActivity extends MusicPlayActivity {
}
