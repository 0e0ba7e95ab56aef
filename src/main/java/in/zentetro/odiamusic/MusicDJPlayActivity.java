/*
 * Inherits MusicPlayActivity whole and plays the tapped track identically.
 */
package in.zentetro.odiamusic;

public class MusicDJPlayActivity extends MusicPlayActivity {
}
