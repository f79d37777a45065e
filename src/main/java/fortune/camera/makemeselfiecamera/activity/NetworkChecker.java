/*
 * Reports whether the device has a usable network connection through one eagerly built instance.
 * getInstance stores the given context in a static field and returns that instance.
 * isNetworkAvailable asks the ConnectivityManager of the context passed to it on every call and
 * keeps the answer in connected.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {
      private static NetworkChecker instance = new NetworkChecker();
      static Context appContext;
      ConnectivityManager connectivityManager;
      boolean connected = false;

      public static NetworkChecker getInstance(Context ctx) {
            appContext = ctx;
            return instance;
      }

      public boolean isNetworkAvailable(Context ctx) {
            try {
                  connectivityManager = (ConnectivityManager) ctx
                              .getSystemService(Context.CONNECTIVITY_SERVICE);
                  NetworkInfo networkInfo = connectivityManager
                              .getActiveNetworkInfo();
                  // True only when an active network exists and is both available and connected;
                  // having no active network gives false.
                  connected = networkInfo != null
                              && networkInfo.isAvailable()
                              && networkInfo.isConnected();
                  return connected;

            } catch (Exception e) {
                  System.out.println("CheckConnectivity Exception: "
                              + e.getMessage());
                  Log.v("connectivity", e.toString());
            }
            // Reached only after an exception, so it returns whatever the last successful call
            // stored, or false if none did.
            return connected;
      }
}
