/*
 * Rebuilds the list of dex files the app uses after multidex extraction: the APK itself plus
 * secondary dex zips under the app's code_cache directory, whose count is read from shared
 * preferences. getDexPaths builds those paths, and getSecondaryDexEntries opens each secondary
 * file and gathers the class names it holds. getLoadedDexClasses then keeps only the names the
 * app's class loader has already loaded. Each step builds on the one before, so a missing file or
 * unreadable dex surfaces as an IOException or a null result.
 */
package com.dallalin.bookreader.app2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MultiDexHelper {

    /**
     * SharedPreferences file name for multidex support.
     */
    private static final String prefsName = "multidex.version";

    /**
     * Key of the SharedPreferences entry keeping the number of secondary dex files for the current
     * application version.
     */
    private static final String dexNumberKey = "dex.number";

    /**
     * "code_cache" secondary dex dir name.
     */
    private static final String secondaryDexDir = "code_cache" + File.separator
            + "secondary-dexes";

    /**
     * zip file extension.
     */
    private static final String zipSuffix = ".zip";

    /**
     * classes dex name suffix.
     */
    private static final String classesSuffix = ".classes";

    /**
     * Adds MODE_MULTI_PROCESS on Honeycomb and later so a value written by another process is
     * re-read rather than served from a stale cache.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(
                prefsName, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE
                        : Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * The first path is always the APK; secondary files are expected as the APK file name plus
     * .classesN.zip, so with base.apk and a stored count of 3 the list is base.apk,
     * base.apk.classes2.zip and base.apk.classes3.zip.
     */
    public static List<String> getDexPaths(Context context) throws PackageManager.NameNotFoundException,
            IOException {
        ApplicationInfo applicationInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), 0);
        File dexDir = new File(applicationInfo.dataDir, secondaryDexDir);

        List<String> paths = new ArrayList<>();
        paths.add(applicationInfo.sourceDir);

        String extractedFilePrefix = new File(applicationInfo.sourceDir).getName() + classesSuffix;
        SharedPreferences prefs = getPrefs(context);
        // A missing count defaults to 1, meaning the APK holds the only dex and no secondary paths
        // are added.
        int totalDexNumber = prefs.getInt(dexNumberKey, 1);

        // Numbering starts at 2 because dex 1 is the primary one inside the APK.
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            String fileName = extractedFilePrefix + secondaryNumber + zipSuffix;
            File extractedFile = new File(dexDir, fileName);
            if (extractedFile.isFile()) {
                paths.add(extractedFile.getAbsolutePath());
            } else {
                // Any expected file that is absent or not a regular file aborts the whole listing.
                throw new IOException("Missing extracted secondary dex file '" +
                        extractedFile.getPath() + "'");
            }
        }

        return paths;
    }


    public static List<String> getSecondaryDexEntries(Context context) throws PackageManager.NameNotFoundException, IOException {

        List<String> paths = getDexPaths(context);

        // A list holding only the APK means there are no secondary dex files, reported as null
        // rather than an empty list.
        if (paths.size() <= 1) {
            return null;
        }

        // Drops the APK path so only secondary files are scanned.
        paths.remove(0);

        List<String> clazzes = new ArrayList<>();

        for (String path : paths) {
            try {
                // Zip files go through loadDex, which writes an optimized copy at the source path
                // plus .tmp; other paths are opened directly.
                DexFile dex = (path.endsWith(zipSuffix)
                        ? DexFile.loadDex(path, path + ".tmp", 0)
                        : new DexFile(path));

                Enumeration<String> entries = dex.entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement();
                    clazzes.add(entry);
                }
                // Closed once its entry names are copied, since only the names are kept.
                dex.close();
            } catch (IOException io) {
                throw new IOException("Error at loading dex file '" + path + "'");
            }

        }

        return clazzes;
    }


    /**
     * Returns the secondary dex classes already loaded by the app's class loader, as class file paths.
     *
     * @param context
     */
    public static List<String> getLoadedDexClasses(Context context) {
        try {
            List<String> clazzesPaths = getSecondaryDexEntries(context);
            if (null == clazzesPaths || clazzesPaths.isEmpty()) {
                return null;
            }

            ArrayList<String> loadedDexClasses = new ArrayList<>();
            // findLoadedClass is protected on ClassLoader, so it is reached by reflection; it
            // reports a class only if already loaded, without loading it.
            Method findLoadedClass = ClassLoader.class.getDeclaredMethod(
                    "findLoadedClass", String.class);
            findLoadedClass.setAccessible(true);

            ClassLoader classLoader = context.getClassLoader();
            for (String path : clazzesPaths) {
                Object clazz = findLoadedClass.invoke(classLoader, path);
                if (null != clazz) {
                    // Builds a class file path: dots become slashes, and the regex $ anchors at
                    // the end so .class is appended, turning a.b.C into a/b/C.class.
                    loadedDexClasses.add(path.replaceAll("\\.", "/").replaceAll("$", ".class"));
                }
            }
            for (int i = 0; i < loadedDexClasses.size(); i++) {
                Log.i("MULTI_DEX", "------->" + loadedDexClasses.get(i));
            }
            return loadedDexClasses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
