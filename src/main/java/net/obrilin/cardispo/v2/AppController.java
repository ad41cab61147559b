package net.obrilin.cardispo.v2;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

/**
 * The application: one instance for the whole app, holding the Volley request queue.
 */
public class AppController extends Application {

    private static AppController instance;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * Picks the English text on a device whose language displays as English, the French text
     * otherwise, as the screens do.
     */
    public String englishFrenchTranslate(String french, String english) {
        if (Locale.getDefault().getDisplayLanguage().equals("English")
                || Locale.getDefault().getDisplayLanguage().equals("english")) {
            return english;
        }
        return french;
    }

    /**
     * The state of one type of network, or null on a device that has none, such as a tablet
     * without a mobile radio.
     */
    public static NetworkInfo.State networkState(ConnectivityManager connec, int type) {
        NetworkInfo info = connec.getNetworkInfo(type);
        return info == null ? null : info.getState();
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
