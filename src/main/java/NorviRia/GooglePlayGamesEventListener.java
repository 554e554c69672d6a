/*
 * Passes Play Games results to native code: each public method forwards its arguments, together
 * with the handle given to the constructor, to a native method of the same name.
 */
package NorviRia;

public class GooglePlayGamesEventListener {
    /**
     * Opaque value given back to every native call; nothing in this class reads it otherwise, and
     * it is never reassigned.
     */
    private long mDelegate;
    public GooglePlayGamesEventListener(long delegate) {
        mDelegate = delegate;
    }

    private native void onConnectionStatusChanged(long delegate, int connectionStatus);
    public void onConnectionStatusChanged(int connectionStatus) {
        onConnectionStatusChanged(mDelegate, connectionStatus);
    }

    private native void onGameDataNamesFetched(long delegate, String[] dataNames, String exception);
    public void onGameDataNamesFetched(String[] dataNames, String exception) {
        onGameDataNamesFetched(mDelegate, dataNames, exception);
    }

    public native void onLoadGameData(long delegate, byte[] data, int length, String exception);
    public void onLoadGameData(byte[] data, int length, String exception) {
        onLoadGameData(mDelegate, data, length, exception);
    }

    private native void onSaveGameData(long delegate, boolean success, String error);
    public void onSaveGameData(boolean success, String error) {
        onSaveGameData(mDelegate, success, error);
    }
}
