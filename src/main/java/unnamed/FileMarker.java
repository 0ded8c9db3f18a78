/*
 * Holds a name and a backing object and serves two uses, chosen by constructor: with a FileStore
 * it creates a marker file of that name in the store's common directory, and with a ContextHolder
 * zza looks the name up through the context's ContentResolver via zzaq.zza.
 */
package unnamed;

import com.google.android.gms.internal.vision.zzaq;
import com.google.android.gms.internal.vision.zzba;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.persistence.FileStore;

import java.io.File;
import java.io.IOException;

public class FileMarker implements zzba {
    public File getMarkerFile() {
        // store must be a FileStore here; an instance built with a ContextHolder fails this cast
        // with ClassCastException.
        return ((FileStore) store).getCommonFile(fileName);
    }

    public FileMarker(String fileName, FileStore store) {
        this.fileName = fileName;
        this.store = store;
    }

    public boolean createMarkerFile() {
        boolean created = false;

        try {
            // createNewFile returns false when the file already exists, so a second call reports
            // false; an IOException is logged and also yields false.
            created = getMarkerFile().createNewFile();
        } catch (IOException e) {
            Logger.getLogger().e("Error creating marker: " + fileName, e);
        }

        return created;
    }

    public final String fileName;
    public final Object store;

    @Override
    public Object zza() {
        // store must be a ContextHolder here; an instance built with a FileStore fails this cast.
        ContextHolder holder = (ContextHolder)store;
        String key = fileName;
        return zzaq.zza(holder.context.getContentResolver(), key, (String)null);
    }

    public FileMarker(ContextHolder holder, String key) {
        this.store = holder;
        this.fileName = key;
    }
}
