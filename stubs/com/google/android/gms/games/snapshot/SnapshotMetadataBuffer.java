// Stand-in for Play Games' SnapshotMetadataBuffer: the saved games a load lists.
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> items;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    // Frees what the buffer holds; it lists nothing after this.
    public void release() {
        items.clear();
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return items.iterator();
    }
}
