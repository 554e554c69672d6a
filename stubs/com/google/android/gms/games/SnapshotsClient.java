// Stand-in for Play Games' SnapshotsClient: saved games kept in the app's storage, the bytes and the
// description of each by its unique name. A name stays open from open until commitAndClose or
// discardAndClose, and can't be opened again meanwhile. One device makes no conflicts.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    private static final Pattern UNIQUE_NAME = Pattern.compile("[a-zA-Z0-9\\-._~]{1,100}");
    private final SharedPreferences data;
    private final SharedPreferences descriptions;
    private final Set<String> opened = new HashSet<>();

    SnapshotsClient(Context context) {
        data = PlayGames.store(context, "snapshots");
        descriptions = PlayGames.store(context, "snapshot_descriptions");
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        /**
         * Always false, where the library reports a conflict when saved copies disagree and then
         * holds a conflict, not data.
         */
        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }
    }

    // Stored snapshots are always at hand, so a forced reload reads the same as a cached one.
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        List<SnapshotMetadata> stored = new ArrayList<>();
        for (String name : new TreeSet<>(data.getAll().keySet())) {
            // Metadata here carries only the name; the library's also gives description, last
            // modified time and more.
            stored.add(new SnapshotMetadata(name));
        }
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(stored)));
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        if (fileName == null || !UNIQUE_NAME.matcher(fileName).matches()) {
            return PlayGames.failure(CommonStatusCodes.DEVELOPER_ERROR, "Invalid snapshot name: " + fileName);
        }
        String bytes = data.getString(fileName, null);
        if (bytes == null && !createIfNotFound) {
            return PlayGames.failure(CommonStatusCodes.ERROR, "No snapshot named " + fileName);
        }
        if (!opened.add(fileName)) {
            return PlayGames.failure(CommonStatusCodes.ERROR, "Snapshot already open: " + fileName);
        }
        SnapshotContents contents = new SnapshotContents(bytes == null ? new byte[0] : Base64.decode(bytes, Base64.NO_WRAP));
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(new SnapshotMetadata(fileName), contents)));
    }

    // With no conflicts, the policy for resolving them has nothing to choose from.
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        return open(fileName, createIfNotFound);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        byte[] bytes;
        try {
            bytes = snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        String name = snapshot.getMetadata().getUniqueName();
        opened.remove(name);
        data.edit().putString(name, Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
        // Only the description is kept from the change; the library also saves cover image, played
        // time and progress.
        descriptions.edit().putString(name, change.getDescription()).apply();
        // Returns the metadata from open, unchanged, where the library's reflects the committed
        // description.
        return Tasks.forResult(snapshot.getMetadata());
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        opened.remove(snapshot.getMetadata().getUniqueName());
        return Tasks.forResult(null);
    }
}
