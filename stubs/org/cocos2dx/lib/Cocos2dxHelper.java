// Stand-in for the cocos2d-x engine's Cocos2dxHelper: only what the plug-ins call. The engine's
// activity hands itself over through init; the plug-ins find it through getActivity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;

    /**
     * Only stores it; the engine's init does much more setup.
     */
    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
