/*
 * Inherits MusicPlayActivity whole, so the tapped track plays identically.
 */
package in.zentetro.odiamusic;

public class MusicSambPlayActivity extends MusicPlayActivity {
}
