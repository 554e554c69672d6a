// Stand-in for Appodeal's ApdInitializationError: one problem found while initializing.
package com.appodeal.ads.initializing;

public class ApdInitializationError extends Exception {
    public ApdInitializationError(String message) {
        super(message);
    }
}
