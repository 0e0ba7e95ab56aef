/*
 * Builds one Volley RequestQueue on the first getInstance call and keeps it for the life of the
 * process; addToRequestQueue tags each request before queueing it.
 */
package in.app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the whole app.
 */
public class AppServiceSingleton {
	private static AppServiceSingleton instance;
	private final RequestQueue requestQueue;

	private AppServiceSingleton(Context context) {
		// The application context keeps the queue from holding on to the first caller's activity.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * synchronized stops two first calls from building two queues; every later call ignores its
	 * context.
	 */
	public static synchronized AppServiceSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new AppServiceSingleton(context);
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}
}
