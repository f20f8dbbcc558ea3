package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the support library's FileProvider.getUriForFile (absent from the served r7 jar):
 * gives the content Uri a FileProvider configured with {@code <root-path name="root" path=""/>}
 * gives, content://authority/root/absolute/path.
 */
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Ignores provider config; support FileProvider throws for unconfigured roots.
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/root" + Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
