/*
 * Stand-in for the Cocos2d-x engine's activity, which is not here (the engine is not rebuilt).
 * It keeps only what Shonenbox calls: the static context and the GL thread's work queue.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;
    // One thread plays the engine's GL thread.
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
