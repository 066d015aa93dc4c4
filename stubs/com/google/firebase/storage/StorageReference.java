// Stand-in for firebase-storage's StorageReference: a path in the FirebaseStorage stand-in. Work runs, and the
// Tasks complete, on the main looper.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/"))
            if (!segment.isEmpty()) joined.append(joined.length() == 0 ? "" : "/").append(segment);
        return new StorageReference(storage, joined.toString());
    }

    /**
     * Metadata is ignored and the file is read on the main thread, whereas the real putFile
     * returns an UploadTask and uploads off the main thread.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri, StorageMetadata metadata) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                    ? new FileInputStream(uri.getPath()) : context().getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            storage.objects.put(path, bytes.toByteArray());
            return new UploadTask.TaskSnapshot();
        });
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            File file = new File(new File(context().getCacheDir(), "firebase-storage"), path);
            file.getParentFile().mkdirs();
            byte[] bytes = storage.objects.get(path);
            // A missing object fails with FileNotFoundException here and in delete(), whereas the
            // real SDK fails with a StorageException.
            if (bytes == null) throw new FileNotFoundException("Object does not exist at location: " + path);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return Uri.fromFile(file);
        });
    }

    public Task<Void> delete() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            if (storage.objects.remove(path) == null) throw new FileNotFoundException("Object does not exist at location: " + path);
            return null;
        });
    }

    private static Context context() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
