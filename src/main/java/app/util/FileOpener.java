package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/** Opens a downloaded file with the app that views its type (an APK with the installer). */
public final class FileOpener {
    private FileOpener() {
    }

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased ("Game.APK" gives "apk"); with no dot, the
        // whole name is used.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            // Throws IllegalArgumentException unless a provider with this authority covers the
            // file; it is caught and logged below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // NEW_TASK lets a non-Activity context start the viewer; the read grant lets it open
            // the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            LogUtils.info("FileOpener", "cannot open " + file + ": " + e);
        }
    }
}
