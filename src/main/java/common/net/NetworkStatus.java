/*
 * Reads the active network from the system connectivity service through AppContext, which must
 * already be initialised.
 */
package common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.uc.platform.AppContext;

public class NetworkStatus {

    /** 0 when no network is connected, otherwise the connected network's type plus one. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connected network of type 1 gives 2; no active network, or one not yet connected,
        // gives 0.
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }
}
