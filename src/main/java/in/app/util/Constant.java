package in.app.util;

/**
 * Feed addresses and the selection state that the screens share.
 */
public class Constant {
	// The feed server; it points at the stub server of stubs/feed on this machine.
	public static final String SERVER_URL = "http://127.0.0.1:8089/";

	public static final String LATEST_URL = SERVER_URL + "feed/latest";
	// Each category address ends where the screen appends CATEGORY_ID.
	public static final String CATEGORY_ITEM_URL = SERVER_URL + "feed/category/";
	public static final String CATEGORY_ITEM_ALBUM_URL = SERVER_URL + "feed/album/";
	public static final String CATEGORY_ITEM_BHAJAN_URL = SERVER_URL + "feed/bhajan/";
	public static final String CATEGORY_ITEM_DJ_URL = SERVER_URL + "feed/dj/";
	public static final String CATEGORY_ITEM_FILM_URL = SERVER_URL + "feed/film/";
	public static final String CATEGORY_ITEM_SAMB_URL = SERVER_URL + "feed/samb/";

	// Set by whoever opens a category screen.
	public static String CATEGORY_ID;
	public static String CATEGORY_TITLE;

	// Set on a tap in a list; MUSIC_PLAY_ID is the id the player plays.
	public static String MUSIC_ID;
	public static String MUSIC_PLAY_ID;
	public static String MUSIC_NAME;
	public static int FAV_POSITION;
}
