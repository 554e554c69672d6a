// Stand-in for Appodeal's ApdInitializationCallback: told once initialization is done.
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    void onInitializationFinished(List<ApdInitializationError> errors);
}
