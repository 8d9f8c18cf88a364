/*
 * Stand-in for the Adfurikun ad SDK's activity bridge: ads are not served here, so each
 * lifecycle step is taken and does nothing.
 */
package jp.tjkapp.adfurikun.moviereward.cocos2dx;

import android.app.Activity;

public class AdfurikunActivityBridge {

    public AdfurikunActivityBridge(Activity activity) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
