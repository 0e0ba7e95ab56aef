/*
 * Inherits MusicPlayActivity whole and plays the tapped track the same way.
 */
package in.zentetro.odiamusic;

public class MusicAlbumPlayActivity extends MusicPlayActivity {
}
