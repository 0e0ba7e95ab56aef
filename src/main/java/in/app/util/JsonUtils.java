/*
 * Offers two static network helpers: a connectivity check, and a blocking GET that reads the whole
 * body as UTF-8 text and returns null on any I/O failure.
 */
package in.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {
	private Context context;

	public JsonUtils(Context context) {
		this.context = context;
	}

	/**
	 * True when the ConnectivityManager reports an active network that is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and the null check turns that
		// into false.
		return info != null && info.isConnected();
	}

	/**
	 * The body of a GET of the address, or null when the request fails.
	 */
	public static String getJSONString(String url) {
		try {
			// The connection defaults to GET; an error status makes getInputStream throw an
			// IOException, which ends in null.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// try-with-resources closes the stream, and finally disconnects, whether the read
			// succeeds or throws.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				// Copies the body in chunks of up to 4096 bytes until read returns -1 at the end
				// of the stream.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
