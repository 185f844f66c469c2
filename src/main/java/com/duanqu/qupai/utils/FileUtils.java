/*
 * Groups static helpers for the app's file handling: recursive deletion, directory creation that
 * clears blocking files, copying from APK assets or plain files into storage, reading whole files
 * as bytes or UTF-8 text, and locating app-specific external folders. The deletion helpers call
 * each other: deleteFD dispatches to deleteDirectory, which empties a folder through
 * clearDirectory before removing it. The asset and file copy methods all move bytes through the
 * private copyStream buffer loop. Most methods report failure by returning false or null after
 * logging rather than throwing. No instance state exists; only the static isDebug flag changes
 * what clearTempFiles does.
 */
package com.duanqu.qupai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

public class FileUtils {
    static final String TAG = "FileUtils";

    /**
     * When true, clearTempFiles returns without deleting anything, so intermediate .mp4 files stay
     * on disk.
     */
    public static boolean isDebug = false;

    /**
     * Joined with an underscore to each copied asset folder name by copyDirectioryToDir, so a
     * folder "x" lands as "default_x".
     */
    public static final String PREFIX = "default";

    /**
     * Empties dir but keeps dir itself; subfolders are removed through deleteDirectory, which
     * calls back into this method, so the recursion covers whole trees. Individual delete failures
     * are ignored.
     */
    public static void clearDirectory(File dir) {

        File[] file = dir.listFiles();

        // listFiles returns null when dir is not a directory or cannot be read, so such input is a
        // no-op.
        if (file == null)
            return;

        for (int i = 0; i < file.length; i++) {
            if (file[i].isDirectory()) {
                deleteDirectory(file[i]);
            } else {
                file[i].delete();
            }
        }

    }

    public static boolean deleteFD(String path) {
        // A null or empty path returns false without touching the filesystem.
        if (TextUtils.isEmpty(path))
            return false;

        return deleteFD(new File(path));
    }

    public static boolean deleteFD(File fd) {
        // Returns false when nothing exists at fd; otherwise the result is that of the final
        // delete call.
        if (!fd.exists())
            return false;

        if (fd.isDirectory()) {
            return deleteDirectory(fd);
        } else {
            return fd.delete();
        }
    }

    public static boolean deleteDirectory(File dir) {
        // The directory must be emptied first because File.delete fails on a non-empty directory;
        // the returned value reflects only the removal of dir itself.
        clearDirectory(dir);
        return dir.delete();
    }

    public static boolean makeDirectory(File dir) {

        // When mkdirs fails, the loop below walks from dir toward the root and retries once.
        // Example: if a/b exists as a plain file, making a/b/c fails; the loop deletes a/b/c
        // (absent, no effect), then the file a/b, stops at directory a, and the retry succeeds.
        if (dir.mkdirs()) {
            return true;
        }

        // remove plain files that block the directory path
        for (File ff = dir; ff != null && !ff.isDirectory(); ff = ff.getParentFile()) {
            ff.delete();
        }
        return dir.mkdirs();
    }

    /**
     * Opens dst for writing; on a first FileNotFoundException it repairs the path once before
     * retrying: a directory sitting at dst is deleted recursively, otherwise the parent folders
     * are created. A second failure propagates to the caller.
     */
    public static FileOutputStream openFileOuputStream(File dst) throws FileNotFoundException {

        FileOutputStream out;

        try {

            out = new FileOutputStream(dst);

        } catch (FileNotFoundException e) {

            if (dst.isDirectory()) {
                deleteDirectory(dst);
            } else {
                File dir = dst.getParentFile();
                if (dir != null) {
                    makeDirectory(dir);
                }
            }

            out = new FileOutputStream(dst);
        }

        return out;
    }

    /**
     * Returns false both when the file already exists and when createNewFile throws; missing
     * parent folders are not created.
     */
    public static boolean makeFile(String path) {
        File mkFile = new File(path);
        try {
            return mkFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "error making file", e);
        }
        return false;
    }

    /**
     * Returns null rather than a path when the platform gives no folder or the folder is absent;
     * the four getters below repeat this check with other external files subfolders, and
     * getResourcesGuidePath and getVideoPath resolve to the same Movies folder.
     */
    public static File getResourcesCachePath(Context context) {
        File dir = null;
        dir = context.getExternalCacheDir();
        if (dir == null || !dir.exists()) {
            return null;
        } else {
            return dir;
        }
    }

    public static File getResourcesGuidePath(Context context) {
        File dir = null;
        dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null || !dir.exists()) {
            return null;
        } else {
            return dir;
        }
    }

    public static File getResourcesDownloadPath(Context context) {
        File dir = null;
        dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || !dir.exists()) {
            return null;
        } else {
            return dir;
        }
    }

    public static File getResourcesUnzipPath(Context context) {
        File dir = null;
        dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null || !dir.exists()) {
            return null;
        } else {
            return dir;
        }
    }

    public static File getVideoPath(Context context) {
        File dir = null;
        dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null || !dir.exists())
        {
            return null;
        } else
        {
            return dir;
        }
    }

    /**
     * Copies one asset into dstDir under its last path segment, e.g. "fonts/a.ttf" becomes
     * dstDir/a.ttf, overwriting any existing file. dstDir is created first; any IOException yields
     * false after both streams are closed in finally.
     */
    public static boolean copyAssets(Context context, String assetFile, String dstDir) {

        final String TAG = "FileUtils";

        AssetManager am = context.getAssets();
        InputStream in = null;
        OutputStream out = null;

        File f = new File(dstDir);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.e(TAG, "mkdirs failed");
                return false;
            }
        }

        try {
            in = am.open(assetFile);

            String dstFileName;
            File outFile;
            dstFileName = assetFile;

            if (assetFile.indexOf("/") != -1) {
                dstFileName = assetFile.substring(assetFile.lastIndexOf("/") + 1);
            }
            outFile = new File(dstDir, dstFileName);

            out = new FileOutputStream(outFile);
            copyStream(in, out);
            out.flush();

        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + assetFile, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Copies the entries listed directly under assetDir into dstDir, skipping names that already
     * exist there, so earlier copies are never refreshed by later calls.
     */
    public static boolean copyDirectiory(Context context, String assetDir, String dstDir) {

        File f = new File(dstDir);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.e(TAG, "mkdirs failed");
                return false;
            }
        }

        AssetManager am = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            String[] fileNames = am.list(assetDir);
            for (int i = 0; i < fileNames.length; i++) {
                File subFile = new File(dstDir, fileNames[i]);
                if (!subFile.exists()) {

                    in = am.open(assetDir + "/" + fileNames[i]);

                    out = new FileOutputStream(subFile);

                    copyStream(in, out);
                    out.flush();
                    // Each pair is closed per file so every iteration releases its streams; the
                    // finally block covers the pair open when an exception interrupts the loop,
                    // and closing an already closed stream has no effect under the Closeable
                    // contract.
                    in.close();
                    out.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: ", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    // copies each asset sub-directory (except "shop_music_00_yy") into dstDir as "default_<name>"
    public static boolean copyDirectioryToDir(Context context, String assetDir, String dstDir) {

        File f = new File(dstDir);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.e(TAG, "mkdirs failed");
                return false;
            } else {
                // The .nomedia entry is added only when dstDir is created by this call; an
                // existing dstDir is left as it is.
                File noMedia = new File(f, ".nomedia");
                if (!noMedia.exists()) {
                    noMedia.mkdirs();
                }
            }
        }
        AssetManager am = context.getAssets();
        try {

            String[] fileNames = am.list(assetDir);

            // Walks the listing from the last name down; each target folder is deleted and rebuilt
            // so files from an older copy do not survive.
            for (int i = fileNames.length - 1; i >= 0; i--) {

                if ("shop_music_00_yy".equals(fileNames[i])) {
                    continue;
                }

                File subFile = new File(dstDir, PREFIX + "_" + fileNames[i]);
                if (subFile.exists()) {
                    deleteFiles(subFile);
                }

                // If mkdir fails, that folder is skipped silently and the method can still return
                // true.
                if (subFile.mkdir()) {

                    String[] fileSecNames = am.list(assetDir + "/" + fileNames[i]);

                    for (int j = 0; j < fileSecNames.length; j++) {

                        // The asset is opened before its try block, so a failing open exits
                        // through the outer catch and returns false, leaving folders copied so far
                        // in place.
                        InputStream in = am.open(assetDir + "/" + fileNames[i] + "/" + fileSecNames[j]);

                        OutputStream out = null;
                        try {
                            File fileS = new File(subFile, fileSecNames[j]);
                            out = new FileOutputStream(fileS);
                            copyStream(in, out);
                            out.flush();
                        } finally {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }

            }

        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: ", e);
            return false;
        }
        return true;
    }

    /**
     * Deletes file or a whole tree beneath it; null or missing input is a no-op and results of the
     * delete calls are ignored.
     */
    public static void deleteFiles(File file) {
        if (file == null) {
            return;
        }
        
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File fileList[] = file.listFiles();
            if (fileList.length == 0) {
                file.delete();
            } else {
                for (File f : fileList) {
                    deleteFiles(f);
                    file.delete();
                }
            }
        } else {
            file.delete();
        }

        return;
    }

    /**
     * Returns the installed versionCode of this app's own package, or -1 when the lookup throws.
     */
    public static int getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int version = info.versionCode;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns true when nothing needs deleting, that is for a missing path or a directory, which
     * is left untouched; false only for null input or a failed delete of an existing file.
     */
    public static boolean deleteFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        File bitmapFile = new File(fileName);
        if (bitmapFile.exists() && bitmapFile.isFile()) {
            return bitmapFile.delete();
        }
        return true;
    }

    /**
     * Copies until end of stream with a 16 KB buffer, writing only the count actually read on each
     * pass; flushing and closing both streams stay with the caller.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {

        byte[] buff = new byte[1024 * 16];
        int read = -1;

        while ((read = in.read(buff)) != -1) {
            out.write(buff, 0, read);
        }
    }

    /**
     * fileAsset is a filesystem path to the source file and dstDir is the full path of the
     * destination file, not a folder; missing parent folders of that path are created first.
     */
    public static boolean copyFile(String fileAsset, String dstDir) {

        InputStream in = null;
        OutputStream out = null;

        try {
            File f = new File(fileAsset);
            in = new FileInputStream(f);

            File outFile = new File(dstDir);
            File parent = outFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            out.flush();

        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + fileAsset, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Deletes plain files in dirPath that end in .mp4 unless their names start with video_, e.g.
     * tmp_1.mp4 is removed while video_1.mp4 and any subfolder stay.
     */
    public static void clearTempFiles(String dirPath) {
        if(isDebug)
            return;
        
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            File[] fileList = file.listFiles();
            for (File f:fileList){
                if(f.isDirectory())
                    continue;
                String fileName = f.getName();
                if(fileName.endsWith(".mp4") && !fileName.startsWith("video_")){
                    f.delete();
                }else {
                    continue;
                }
            }
        }
    }

    /**
     * Returns the file name without its last extension, e.g. "/sdcard/a/clip.mp4" gives "clip":
     * posi points just past the last slash and lastIndex at the final dot. The result is null when
     * that dot is not after the name start, as in "/a.b/clip" or ".hidden".
     */
    public static String getVideoVid(String videoPath) {

        if (TextUtils.isEmpty(videoPath))
            return null;
        
        String vid = null;
        int lastIndex = videoPath.lastIndexOf(".");
        int posi = videoPath.lastIndexOf("/") + 1;
        
        if((posi>=0) &&(lastIndex<videoPath.length())&&(lastIndex > posi)){
            vid = videoPath.substring(posi, lastIndex);
        }
        
        return vid;
    }
    

    /**
     * True only when the primary external storage state is MEDIA_MOUNTED, meaning mounted
     * read-write; a read-only mount counts as not mounted.
     */
    public static boolean checkExtenExternalStorageMounted() {
        
        boolean isMounted = false;
        
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isMounted = true;
        } 
        
        return isMounted;
    }



    /**
     * Wraps each path as a File and hands the batch to the File overload, so deletion runs off the
     * calling thread and this method returns at once without a result.
     */
    public static void asyncBatchDelete(String... filenames) {
        int len = filenames.length;
        File[] files = new File[len];
        for (int i = 0; i < len; i++) {
            files[i] = new File(filenames[i]);
        }
        asyncBatchDelete(files);
    }

    public static void asyncBatchDelete(File... files) {
        // Uses plain File.delete per entry in the background task, so non-empty directories stay
        // in place and failures are not reported back.
        new AsyncTask<File, Void, Void>() {
            @Override
            protected Void doInBackground(File... params) {
                for (File file : params) {
                    file.delete();
                }
                return null;
            }
        }.execute(files);
    }

    /**
     * Base folder read by sortDirFromTime, resolved once at class load from the primary external
     * storage root.
     */
    private static final String MUSIC_PATH = Environment.getExternalStorageDirectory() + File.separator
            + "qupai/Shop_Music/";

    // sorts the music directory newest first and moves "shop_music_00_yy" to the front
    public static File[] sortDirFromTime() {
        File[] files = new File(MUSIC_PATH).listFiles();
        if (null == files || files.length < 1) {
            return null;
        }

        // Exchange sort in place: for each slot i, any later entry with a newer lastModified is
        // swapped in, leaving the newest remaining entry at i.
        for (int i = 0; i < files.length; i++) {
            for (int j = files.length - 1; j > i; j--) {
                if (files[i].lastModified() < files[j].lastModified()) {
                    File temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }

        File f = null;
        int cur = -1;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals("shop_music_00_yy")) {
                f = files[i];
                cur = i;
                break;
            }
            cur = i;
        }

        if (f == null) {
            return files;
        }

        // Shifts the entries before cur one slot right, then puts the special folder at index 0,
        // so the rest keep newest-first order; e.g. [B, C, yy, D] becomes [yy, B, C, D].
        for (int j = cur; j > 0; j--) {
            files[j] = files[j - 1];
        }

        files[0] = f;

        return files;
    }

    public static boolean copy(InputStream input, Writer writer) {
        return copy(input, writer, Charset.forName("UTF-8"));
    }

    /**
     * Returns true only when the reader reaches end of stream; an IOException from reading or
     * writing stops the loop and yields false. The reader, and with it input, is closed in both
     * cases, while writer is neither flushed nor closed.
     */
    public static boolean copy(InputStream input, Writer writer, Charset charset) {
        InputStreamReader reader = new InputStreamReader(input, charset);
        char[] buffer = new char[1024];
        boolean result = false;
        while (true) {
            try {
                int readCont = reader.read(buffer);
                if (readCont == -1) {
                    result = true;
                    break;
                }
                writer.write(buffer, 0, readCont);
            } catch (IOException e) {
                break;
            }
        }
        try {
            reader.close();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Loops because read may return fewer bytes than asked; an early end of stream or an
     * IOException makes it return null instead of a partial array, and count 0 returns an empty
     * array at once.
     */
    public static byte[] readData(InputStream input, int count) {
        byte[] buffer = new byte[count];
        int totalRead = 0;
        while (totalRead < count) {
            try {
                int readCount = input.read(buffer, totalRead, count - totalRead);
                if (readCount == -1) {
                    break;
                }
                totalRead += readCount;
            } catch (IOException e) {
                break;
            }
        }
        if (totalRead != count) {
            buffer = null;
        }
        return buffer;
    }

    /**
     * Sizes above Integer.MAX_VALUE throw, an unopenable file returns null, and a file that
     * shrinks after its length is taken also yields null through the count check in readData.
     */
    public static byte[] readData(File file) {
        long filesize = file.length();

        if (filesize > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("file too large: " + file + " size " + filesize);
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        byte[] buffer = readData(fis, (int) filesize);
        try {
            fis.close();
        } catch (IOException e) {

        }
        return buffer;
    }

    public static String readString(File file) {
        byte[] bytes = readData(file);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }



    public static void scanFile(Context context, File file) {
        // Asks the system media scanner to index file by broadcast; nothing here waits for the
        // scan to finish.
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(scannerIntent);
    }

    /**
     * Accepts names ending in a dot plus the given extension, e.g. "mp4" matches clip.mp4 but not
     * clipmp4; matching is case-sensitive and dir is ignored.
     */
    public static class ExtensionFilter implements FilenameFilter {

        public ExtensionFilter(String extension) {
            _DotExtension = "." + extension;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(_DotExtension);
        }

        public final String _DotExtension;

    }

    /**
     * The returned filter keeps names that start with prefix, case-sensitively, ignoring dir.
     */
    public static FilenameFilter newPrefixFilenameFilter(final String prefix) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(prefix);
            }
        };
    }

    /**
     * Returns parent/dirname when it already is or can be made a directory, otherwise null; a
     * plain file at that path makes mkdirs fail and so gives null.
     */
    public static File getDirectory(File parent, String dirname) {
        File f = new File(parent, dirname);
        if (f.isDirectory()) {
            return f;
        }
        if (f.mkdirs()) {
            return f;
        }
        return null;
    }

}
