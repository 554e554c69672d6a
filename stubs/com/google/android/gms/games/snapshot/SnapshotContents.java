// Stand-in for Play Games' SnapshotContents: an opened saved game's bytes, held in memory until
// SnapshotsClient.commitAndClose stores them.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    // Declared as the service's is; bytes held in memory never fail to read.
    public byte[] readFully() throws IOException {
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        // Always true; the library's gives false for closed contents.
        return true;
    }
}
