/*
 * Holds one track as a mutable bean of nine private fields, each read and written only through its
 * own getter and setter. Nothing is checked, so the ints stay 0 and the strings null until they
 * are set.
 */
package in.app.item;

/**
 * One track of a feed, with the nine fields of an "Online Mp3" entry.
 */
public class ItemCategory {
	/**
	 * CategoryItemGridAdapter.getItemId returns this as the row id, and MusicPlayActivity matches
	 * its text form against the "MP3_CID" extra.
	 */
	private int id;
	private int categoryId;
	private String categoryName;
	/**
	 * This is the row's title text, and the text that filter lower-cases before matching the
	 * search.
	 */
	private String mp3Name;
	private String mp3Url;
	private String shareUrl;
	private String description;
	/**
	 * Kept as text and set straight onto the row's duration view, never parsed.
	 */
	private String duration;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getMp3Name() {
		return mp3Name;
	}

	public void setMp3Name(String mp3Name) {
		this.mp3Name = mp3Name;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
