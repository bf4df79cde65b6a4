/*
 * Stand-in for the Play expansion zip library: finds main.<version>.<package>.obb (and the patch)
 * under the shared storage's Android/obb/<package> folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        String pkg = ctx.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        File main = new File(dir, "main." + mainVersion + "." + pkg + ".obb");
        // When the main file exists, only the main file is opened. The real library merges main
        // and patch into one ZipResourceFile.
        if (mainVersion > 0 && main.isFile()) {
            return new ZipResourceFile(main.getAbsolutePath());
        }
        File patch = new File(dir, "patch." + patchVersion + "." + pkg + ".obb");
        if (patchVersion > 0 && patch.isFile()) {
            return new ZipResourceFile(patch.getAbsolutePath());
        }
        return null;
    }
}
