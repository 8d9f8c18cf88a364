/*
 * Stand-in for the Cocos2d-x engine's handler, which is not here (the engine is not rebuilt).
 * It posts on the main looper.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHandler extends Handler {

    public Cocos2dxHandler(Cocos2dxActivity activity) {
        super(Looper.getMainLooper());
    }
}
