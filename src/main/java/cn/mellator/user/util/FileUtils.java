/*
 * Groups the file helpers used across the account code: copying, creating, deleting, reading and
 * writing files, measuring their size, and reading properties files. The static methods work on
 * paths they are given, while the instance methods resolve names under storageRoot, the external
 * storage root read at construction. Most errors are printed and turned into a return value (-1,
 * 0, "", null or a default) instead of being thrown; only createFile and createFileIn throw
 * IOException.
 */
package cn.mellator.user.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class FileUtils {
    public final String storageRoot;

    public FileUtils() {
        // Ends with the separator so that names can be appended directly.
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Copies in 1 KB chunks and returns 0. On any exception it closes both streams, deletes the
     * partly written destination and returns -1.
     */
    public static int copyFile(String srcPath, String destPath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(srcPath);
            os = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.close();
            return 0;
        } catch (Exception e) {
            closeQuietly(is);
            closeQuietly(os);
            deleteFile(destPath);
            return -1;
        }
    }

    /**
     * Leaves an existing file untouched; otherwise it creates missing parent folders first,
     * because createNewFile fails without them.
     */
    public static File createFile(String file) throws IOException {
        File newFile = new File(file);
        if (!newFile.exists()) {
            File parent = newFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            newFile.createNewFile();
        }
        return newFile;
    }

    /**
     * Deletes children before their directory, because File.delete only removes empty directories;
     * a path that is neither a directory nor a file is left alone.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        deleteRecursive(child);
                    }
                }
            } else if (!fileOrDirectory.isFile()) {
                return;
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Returns false both for a missing file and for a failed delete.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取合适的文件存储目录
     */
    public static String getStorageDir(Context context) {
        File dir;
        resolve:
        {
            // Returns the external storage root when external storage is mounted or built in and
            // the app has an external cache dir; otherwise it returns the internal files dir. The
            // cache dir is only checked for null and is not itself returned.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                dir = context.getExternalCacheDir();
                if (dir != null) {
                    dir = Environment.getExternalStorageDirectory().getAbsoluteFile();
                    break resolve;
                }
            }
            dir = context.getFilesDir();
        }
        return dir.getPath();
    }

    public static long getFileSize(File file) {
        if (isValidFile(file)) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // Takes available() on a freshly opened stream as the size; non-files and errors
                // give 0.
                long size = fis.available();
                fis.close();
                return size;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getFileSizeByPath(String filePath) {
        long fileSize = 0;
        FileInputStream fis = null;
        if (isValidFilePath(filePath)) {
            try {
                File file = new File(filePath);
                fis = new FileInputStream(file);
                fileSize = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
            }
        }
        return fileSize;
    }

    public static boolean isValidFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isValidFilePath(String filePath) {
        return isValidFile(new File(filePath));
    }

    /**
     * Never returns null: a missing path or empty content gives "". Every line comes back with
     * "\n" appended, so a one-line file "x" reads as "x\n".
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        StringBuffer sb = null;
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fis));
            String str;
            sb = new StringBuffer();
            while ((str = br.readLine()) != null) {
                sb.append(str + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(br);
        }
        return TextUtils.isEmpty(sb) ? "" : sb.toString();
    }

    /**
     * Creates only the last folder level and ignores whether mkdir succeeded.
     */
    public File createDir(String dirName) {
        File file = new File(storageRoot + dirName + File.separator);
        file.mkdir();
        return file;
    }

    /**
     * Does not create dirName, so createDir must run first, as it does in saveStream.
     */
    public File createFileIn(String filename, String dirName) throws IOException {
        File file = new File(storageRoot + dirName + File.separator + filename);
        file.createNewFile();
        return file;
    }

    public boolean fileExists(String filename, String dirName) {
        File file = new File(storageRoot + dirName + File.separator + filename);
        return file.exists();
    }

    /**
     * Copies the stream in 4 KB chunks into storageRoot/dirName/saveName and returns that file. On
     * any failure it deletes the partial file and returns null; the input stream is not closed
     * here.
     */
    public File saveStream(String dirName, String saveName, InputStream inputStream) {
        File downloadFile = null;
        OutputStream outputStream = null;
        try {
            createDir(dirName);
            downloadFile = createFileIn(saveName, dirName);
            outputStream = new FileOutputStream(downloadFile);
            int read;
            byte[] bytes = new byte[4096];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(outputStream);
            if (downloadFile != null) {
                downloadFile.delete();
            }
            downloadFile = null;
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadFile;
    }

    /**
     * Reads the file as UTF-8 and returns defValue when the file is missing or unreadable, lacks
     * the key, or fails to load.
     */
    public static String readProperty(String propertyFilePath, String propertyName, String defValue) {
        try {
            File file = new File(propertyFilePath);
            if (file.isFile() && file.canRead()) {
                Log.i("FileUtils", "readProp " + file.getAbsolutePath());
                Properties properties = new Properties();
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader streamReader = null;
                String str;
                try {
                    streamReader = new InputStreamReader(inputStream, "UTF-8");
                    properties.load(streamReader);
                    str = properties.getProperty(propertyName);
                } finally {
                    closeQuietly(streamReader);
                    closeQuietly(inputStream);
                }
                if (str != null) {
                    Log.i("FileUtils", "property [" + propertyName + "]: " + str);
                    return str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * Reads from user.properties in the QuameDex folder under the external storage root.
     */
    public static String readUserProperty(String propertyName, String defValue) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuameDex/user.properties";
        return readProperty(filePath, propertyName, defValue);
    }

    /**
     * 关闭IO流
     */
    private static boolean closeQuietly(Closeable closeable) {
        // Returns true when the stream was closed or was null, and false if close threw.
        try {
            if (closeable != null) {
                closeable.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 写内容到file文件内
     */
    public static void writeFile(String path, String fileContent, boolean included) {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            File file = createFile(path);
            // included true appends to the end of the file; false truncates it first, which is how
            // LoginTrack keeps one record per cache file.
            fos = new FileOutputStream(file, included);
            osw = new OutputStreamWriter(fos);
            // A newline is always added after the content.
            osw.write(fileContent + "\n");
            osw.flush();
            // Forces the bytes onto the device before returning.
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(osw);
        }
    }
}
