/*
 * Static helpers pick storage and cache locations, hash and read files and assets, write strings,
 * bitmaps and streams to disk, and copy, move or delete files and directory trees. A copy enters
 * at copyOrMove, which sends directories to copyOrMoveDirectory and single files to
 * copyOrMoveFile; both call ensureDirectory, and file contents go through writeStreamToFile, which
 * first calls createFileIfAbsent. The recursive directory walk calls copyOrMoveFile once per file
 * and stops at the first failure. The few instance methods share only basePath, the external
 * storage root, and resolve their relative paths against it.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.quamedex.bases.utils.IoUtils;
import com.quamedex.bases.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Read once per instance and ends with a separator, so instance methods can append a relative
     * path directly, e.g. "logs" becomes "<root>/logs".
     */
    private String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    public FileUtils() {
    }

    /**
     * Built-in (non-removable) external storage counts as available even when it is not reported
     * as mounted, so the cache-dir fallback is taken only for unmounted removable storage.
     */
    public static String getStoragePath(Context context) {
        // 仅当外部存储未挂载且可移除时才使用缓存目录
        boolean externalStorageAvailable = android.os.Environment.MEDIA_MOUNTED
                .equals(android.os.Environment.getExternalStorageState())
                || !android.os.Environment.isExternalStorageRemovable();
        String path;
        if (externalStorageAvailable) {
            path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = context.getCacheDir().getPath();
        }
        return path;
    }

    /**
     * Whitespace-only paths give null as well, so ensureDirectoryByPath returns false for "  "
     * instead of creating a directory.
     */
    public static File fileOrNull(final String path) {
        return isBlank(path) ? null : new File(path);
    }

    //获取文件MD5值
    public static String getFileMd5(File file) {
        RandomAccessFile raf = null;
        try {
            // The digest is created before the null or existence check, so a missing file still
            // costs one MessageDigest lookup and then returns "".
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (file == null || !file.exists()) {
                return "";
            }
            raf = new RandomAccessFile(file, "r");
            // A 10 MB buffer is allocated on every call, whatever the file size.
            byte[] buffer = new byte[10 * 1024 * 1024];
            int len;
            while ((len = raf.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] md5 = digest.digest();
            // Signum 1 makes the digest a non-negative number; toString(16) drops leading zeros,
            // so a digest whose first byte is 0x0a gives 31 hex digits and the loop below restores
            // the 32-character form.
            BigInteger bi = new BigInteger(1, md5);
            String md5Str = bi.toString(16);
            StringBuilder stringBuilder = new StringBuilder(md5Str);
            while (stringBuilder.length() < 32) {
                stringBuilder.insert(0, "0");
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(raf);
        }
        // Reached after any exception, including a missing MD5 algorithm or a read error, so
        // failures and missing files both give "".
        return "";
    }

    /**
     * Uses available() on a freshly opened stream as the size; 3,145,728 bytes gives 3.0. A
     * missing path, a directory or an open failure gives 0.
     */
    public static double getFileSizeMb(String filePath) {
        File file = new File(filePath);
        if (isExistingFile(file)) {
            long fileSize = 0;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                fileSize = fis.available();
                return (double) fileSize / (1024 * 1024);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(fis);
            }
        }
        return 0d;
    }
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * Lines are joined with no separator, so an asset holding "a\nb" comes back as "ab"; a null or
     * empty name, or any failure, gives "".
     */
    public static String readAssetToString(Context ctx, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = ctx.getAssets().open(fileName);
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.error("FileUtils", "getStringFromAssets: %s",e.getMessage());
        } finally {
            IoUtils.close(is);
            IoUtils.close(reader);
        }
        return "";
    }

    /**
     * The list is created before the read, so the result is never null: a failed open gives an
     * empty list, and a failure mid-read gives the lines read so far.
     */
    public static List<String> readAssetLines(Context ctx, String fileName) {
        AssetManager assets = ctx.getAssets();
        List<String> contents = new ArrayList<>();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = assets.open(fileName);
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String str = null;
            while ((str = reader.readLine()) != null) {
                contents.add(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(is);
            IoUtils.close(reader);
        }

        return contents;
    }



    /**
     * A new array is returned on each call, so a caller may change it without affecting later
     * calls.
     */
    private static String[] getUsbMountPoints() {
        String[] mountPoints = new String[]{
                "/usb/",
                "/usb0/",
                "/usb1/",
                "/usb2/",
                "/extsd/",
                "/extsd1/",
                "/extsd2/",
                "/usbdisk0/"};
        return mountPoints;
    }
    /**
     * Directories give false, so only regular files count.
     */
    public static boolean isExistingFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    /**
     * True for null, empty, or all-whitespace text.
     */
    private static boolean isBlank(final String s) {
        if (s == null) {
            return true;
        }

        int length = s.length();

        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the platform default charset and appends "\n" after every line, including the last, so
     * a file holding "a" reads as "a\n".
     */
    public static String readFileText(File file) {
        StringBuffer sb = null;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            BufferedReader reader = null;
            try {
                fis = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(fis));
                sb = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.close(fis);
                IoUtils.close(reader);
            }
        }
        // sb stays null when the file is null or missing; TextUtils.isEmpty accepts null, so that
        // case, an empty file, and a failure before the first line all give "".
        return TextUtils.isEmpty(sb) ? "" : sb.toString();
    }

    public static String readFileTextByPath(String path) {
        return readFileText(new File(path));
    }

    /**
     * Opening the stream truncates any existing file, so a failed compress can leave it empty.
     * Quality 100 has no effect for lossless formats such as PNG.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat compressFormat) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(compressFormat, 100, fos)) {
                fos.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fos);
        }
        return false;
    }

    /**
     * Parent directories and the file are created first; a newline is always written after
     * content, and getFD().sync() forces the bytes to the storage device before returning.
     * IOExceptions are printed, not thrown.
     */
    public static void writeString(String fileFullName, String content, boolean append) {
        OutputStreamWriter out = null;
        FileOutputStream fos = null;
        try {
            File file = ensureFileExistsByPath(fileFullName);
            fos = new FileOutputStream(file, append);
            out = new OutputStreamWriter(fos);
            out.write(content + '\n');
            out.flush();
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(out);
            IoUtils.close(fos);
        }
    }

    /*package*/
    static boolean writeStreamToFile(final File destFile, final InputStream inputStream) {
        // Fails when the destination is an existing directory or cannot be created; after this
        // check the method owns inputStream and closes it in finally, and closing the buffered
        // stream flushes the last chunk.
        if (!createFileIfAbsent(destFile) || inputStream == null) return false;
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            byte data[] = new byte[8192];
            int len = 0;
            while ((len = inputStream.read(data)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(os);
        }
        return false;
    }

    /**
     * Each path below passes isMove false, so this only copies; the listener decides whether
     * existing destination files are replaced.
     */
    public static boolean copyOrMove(final File srcPath, final File destPath,
                                     final FileOverwriteListener listener) {
        if (srcPath == null) {
            return false;
        }

        if (srcPath.isDirectory()) {
            return copyDirectory(srcPath, destPath, listener);
        }

        return copyFileWithListener(srcPath, destPath, listener);
    }

    /**
     * Returning false keeps the existing destination file, and copyOrMoveFile then reports success
     * without copying.
     */
    public interface FileOverwriteListener {
        boolean shouldOverwrite(File srcFile, File destFile);
    }


    /**
     * 拷贝文件，目的文件存在时会被覆盖
     *
     * @param catchException 是否捕获异常，若捕获异常，只返回-1不会抛异常
     */
    public static int copyFile(File srcFile, File destFile, boolean catchException) throws IOException {
        FileInputStream fis;
        try {
            // If the source cannot be opened the destination is deleted first, then the call
            // returns -1 or rethrows, depending on catchException; 0 means success.
            fis = new FileInputStream(srcFile);
        } catch (Exception e) {
            deleteFile(destFile);
            if (catchException) {
                return -1;
            }
            throw e;
        }
      return   copyStream(fis,destFile,catchException);

    }

    /**
     * The destination and its parent directories are created first; on any failure the partial
     * destination is deleted. fosFrom is closed on every path, so the caller hands over the
     * stream.
     */
    public static int copyStream(InputStream fosFrom,File destFile, boolean catchException) throws IOException {
        FileOutputStream fosTo = null;
        try {
            // ensureFileExists can throw IOException, which the catch handles in the same way as a
            // failed write.
            ensureFileExists(destFile);
            fosTo = new FileOutputStream(destFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosFrom.read(bt)) > 0) {
                fosTo.write(bt, 0, c);
            }
        } catch (Exception e) {
            FileUtils.deleteFile(destFile);
            if (catchException) {
                return -1;
            }
            throw e;
        } finally {
            IoUtils.close(fosFrom);
            IoUtils.close(fosTo);
        }
        return 0;
    }

    /**
     * 拷贝文件，出错时只返回-1不会抛异常
     */
    public static int copyFileQuietly(String fromFilePath, String destFilePath) {
        int result = -1;
        try {
            // With catchException true, copy errors normally become -1 inside copyFileByPath
            // rather than reaching this catch.
            result = copyFileByPath(fromFilePath, destFilePath, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 拷贝文件
     *
     * @param catchException 是否捕获异常，若捕获异常，只返回-1不会抛异常
     */
    public static int copyFileByPath(String fromFilePath, String destFilePath, boolean catchException) throws IOException {
        return copyFile(new File(fromFilePath), new File(destFilePath), catchException);
    }

    private static boolean copyFileWithListener(final File srcFile,
                                                final File destFile,
                                                final FileOverwriteListener listener) {
        return copyOrMoveFile(srcFile, destFile, listener, false);
    }

    public static boolean copyAssetToFile(Context ctx, String assetFileName, File destinationFile) {
        boolean result = true;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Passing the name through File normalizes separators, e.g. "data//x.txt/" becomes
            // "data/x.txt".
            inputStream = ctx.getAssets().open(new File(assetFileName).getPath());
            destinationFile.getParentFile().mkdirs();
            outputStream = new FileOutputStream(destinationFile);
            byte[] bytes = new byte[1024 * 8];
            while (true) {
                final int read = inputStream.read(bytes);
                if (read == -1) break;
                // A zero-length read falls back to a single-byte read, so the loop either makes
                // progress or sees end of stream.
                if (read == 0) {
                    final int b = inputStream.read();
                    if (b < 0) break;
                    outputStream.write(b);
                    continue;
                }
                outputStream.write(bytes, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
        }
        // True unless an IOException occurred; the destination is overwritten rather than appended
        // to.
        return result;
    }


    private static boolean copyDirectory(final File srcDir, final File destDir,
                                         final FileOverwriteListener listener) {
        return copyOrMoveDirectory(srcDir, destDir, listener, false);
    }

    private static boolean copyOrMoveDirectory(final File srcDir, final File destDir,
                                               final FileOverwriteListener listener, final boolean isMove) {
        if (srcDir == null || destDir == null) return false;
        // 目标目录不能在源目录下
        String srcPath = srcDir.getPath() + File.separator;
        // Trailing separators make the prefix test exact: destination "/a/bc" is not taken as
        // inside "/a/b", while "/a/b/c" and "/a/b" itself are rejected.
        String destPath = destDir.getPath() + File.separator;
        if (destPath.startsWith(srcPath)) return false;
        if (!srcDir.exists() || !srcDir.isDirectory()) return false;
        // Creates the destination if needed; fails when that path exists as a regular file.
        if (!ensureDirectory(destDir)) return false;
        /**
         * 逐个处理源目录下的文件和子目录
         */
        File[] files = srcDir.listFiles();
        // An empty or unreadable listing copies nothing and still counts as success.
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Each child keeps its own name directly under the destination, mirroring the
                // source tree level by level.
                File oneDestFile = new File(destPath + file.getName());
                if (file.isFile()) {
                    // 如果拷贝文件失败，则退出循环
                    if (!copyOrMoveFile(file, oneDestFile, listener, isMove)) return false;
                } else if (file.isDirectory()) {
                    // 如如拷贝子目录失败，则退出循环
                    if (!copyOrMoveDirectory(file, oneDestFile, listener, isMove)) return false;
                }
            }
        }
        // For a move, the whole source tree is removed only after every entry was handled; a plain
        // copy returns true here.
        return !isMove || deleteDirectoryContents(srcDir);
    }

    private static boolean copyOrMoveFile(final File srcFile, final File destFile,
                                          final FileOverwriteListener listener, final boolean isMove) {
        if (srcFile == null || destFile == null) return false;
        // 源文件不存在或者不是文件则返回false
        if (srcFile.equals(destFile)) return false;
        if (!srcFile.exists() || !srcFile.isFile()) return false;
        // A null listener always overwrites; a listener answering false skips the file and returns
        // true; a destination that cannot be deleted fails the copy.
        if (destFile.exists()) {
            if (listener != null) {
                if (!listener.shouldOverwrite(srcFile, destFile)) return true;
            }
            if (!destFile.delete()) return false;
        }
        if (!ensureDirectory(destFile.getParentFile())) return false;
       try {
           // writeStreamToFile closes the FileInputStream. For a move the source is deleted only
           // after a successful write, and a failed delete returns false even though the copy
           // exists.
           return writeStreamToFile(destFile, new FileInputStream(srcFile))
                   && !(isMove && !deleteFile(srcFile));
       }catch (FileNotFoundException e) {
           // Raised when the source exists but cannot be opened, e.g. without read permission.
           LogUtils.error("FileUtils", "copyOrMoveFile occur error. srcFile:"
                   + srcFile + ", destFile:" + destFile + ", isMove:" + isMove);
       }
        return false;
    }

    /**
     * 如果文件不存在，则会创建一个新的文件，如果已经存在直接返回该文件
     *
     * @param file 如若创建文件时，文件夹不存在，页会创建文件夹
     */
    public static File ensureFileExists(File file) throws IOException {
        // The results of mkdirs and createNewFile are ignored, so the file is returned even if it
        // could not be created and the failure shows up only when it is opened.
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }

    /**
     * 如果文件不存在，则会创建一个新的文件，如果已经存在直接返回该文件
     *
     * @param path 如若创建文件时，文件夹不存在，页会创建文件夹
     */
    public static File ensureFileExistsByPath(String path) throws IOException {
        return ensureFileExists(new File(path));
    }

    /**
     * True if the path is already a directory or mkdirs creates it; false for null or for a path
     * that exists as a regular file.
     */
    public static boolean ensureDirectory(final File dir) {
        if (dir == null) {
            return false;
        }

        if (dir.exists()) {
            return dir.isDirectory();
        }

        return dir.mkdirs();
    }


    public static boolean ensureDirectoryByPath(final String dirPath) {
        return ensureDirectory(FileUtils.fileOrNull(dirPath));
    }

    /**
     * An existing regular file counts as success and an existing directory as failure; otherwise
     * the parent is created and then the empty file.
     */
    public static boolean createFileIfAbsent(final File file) {
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            return file.isFile();
        }

        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null filter makes every file and directory under f, including f itself, eligible for
     * deletion.
     */
    public static void deleteAll(File f) {
        deleteWithFilter(f, null);
    }

    /**
     * Children are handled before their directory, so an accepted directory is empty when its own
     * delete runs unless the filter kept some child, in which case its delete fails silently.
     */
    public static void deleteWithFilter(File f, FileFilter filter) {
        if (!f.exists()) {
            return;
        }

        if (f.isDirectory()) {
            //list files
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteWithFilter(file, filter);
                }
            }
            if (filter == null || filter.accept(f)) {
                // in giving dir
                f.delete();
            }
        } else if (f.isFile()) {
            if (filter == null || filter.accept(f)) {
                f.delete();
            }
        }
    }

    /**
     * Removes the directory itself as well as its contents; a missing directory counts as success,
     * and the walk stops at the first entry that cannot be deleted.
     */
    private static boolean deleteDirectoryContents(final File directory) {
        if (directory == null) {
            return false;
        }

        if (!directory.exists()) {
            return true;
        }

        if (!directory.isDirectory()) {
            return false;
        }

        File[] files = directory.listFiles();

        if (files != null && files.length > 0) {

            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDirectoryContents(file)) {
                        return false;
                    }
                }
            }
        }

        return directory.delete();
    }

    /**
     * A missing file gives false, so callers cannot tell "already absent" from a failed delete.
     */
    public static boolean deleteFile(File file) {
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Same rule as deleteFile, taking a path string.
     */
    public static boolean deleteFileByPath(String path) {
        File file = new File( path);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    public static boolean assetExists(Context context, String name) {
        boolean bResult = false;
        try {
            // Only the asset root is listed, so a nested name such as "fonts/a.ttf" never matches;
            // any failure gives false.
            String[] list = context.getAssets().list("");
            for (String item : list) {
                if (name.equals(item)) {
                    bResult = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    public static String[] listAssets(Context context, String name) {
        String[] strings = null;
        try {
            // Returns null when listing fails, so callers must check for null.
            strings = context.getAssets().list(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strings;
    }

    public static File getCacheFile(Context context, String uniqueName) {
        // Only builds the path; nothing is created on disk.
        return new File(getCacheDirPath(context) + File.separator + uniqueName);
    }

    public static String getCacheDirPath(Context context) {
        String storageState = Environment.getExternalStorageState();
        File externalCacheDir = context.getExternalCacheDir();
        String cachePath;
        // Internal cache is used when removable storage is unmounted or getExternalCacheDir
        // returns null; otherwise the external app cache.
        if ((!Environment.MEDIA_MOUNTED.equals(storageState) && Environment.isExternalStorageRemovable()) || externalCacheDir == null) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = externalCacheDir.getAbsolutePath();
        }
        return cachePath;
    }

    public boolean fileExists(String fileName, String path) {
        // Path and name are joined under basePath, e.g. path "logs" and "a.txt" give
        // "<root>/logs/a.txt".
        return new File(this.basePath + path + File.separator + fileName).exists();
    }

    public File saveStreamToFile(String path, String filename, InputStream inStream) {
        File file = null;
        FileOutputStream fileOutputStream = null;
        try {

            // createDirectory makes only the last level, so path must have at most one missing
            // directory.
            createDirectory(path);
            file = createFile(filename, path);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fileOutputStream);
            IoUtils.close(inStream);
        }
        // Null if createFile threw; otherwise the file, even if copying failed partway. inStream
        // is closed in every case.
        return file;
    }

    public File createDirectory(String path) {
        File file = new File(this.basePath + path + File.separator);
        // mkdir creates only the final directory and its result is ignored, so the File is
        // returned whether or not it exists.
        file.mkdir();
        return file;
    }

    public File createFile(String fileName, String path) throws IOException {
        File file = new File(this.basePath + path + File.separator + fileName);
        // An existing file is kept as is; IOException is thrown when the parent directory is
        // missing.
        file.createNewFile();
        return file;
    }
}
