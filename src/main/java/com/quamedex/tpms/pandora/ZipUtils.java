/*
 * Static helpers for gzip string round trips and for detecting, extracting and creating zip
 * archives. compressString gzips a string and carries the bytes in an ISO-8859-1 string, and
 * decompressString turns that string back into bytes before un-gzipping. isZipFile checks only the
 * first four bytes of a file. unzipFile writes every entry under a target directory, refuses
 * entries whose canonical path leaves it, and reports failure as false rather than throwing.
 * zipFiles and zipFilesWithComment walk files and directories through the recursive addToZip,
 * which writes one entry per regular file into a shared ZipOutputStream.
 */
package com.quamedex.tpms.pandora;

import com.quamedex.bases.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件为zip格式
 */
public class ZipUtils {
    private static final String TAG = "l";
    /**
     * 1024 * 1024 = 1,048,576 bytes, used as the read buffer in addToZip and as the buffer size of
     * the streams around each input file and around the output zip.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    private static byte[] LOCAL_HEADER_SIGNATURE = new byte[]{0x50, 0x4b, 0x03, 0x04};
    /**
     * Also accepted by isZipFile, because an empty zip archive consists only of the
     * end-of-central-directory record.
     */
    private static byte[] END_OF_CENTRAL_DIR_SIGNATURE = new byte[]{0x50, 0x4b, 0x05, 0x06};


    /**
     * 压缩字符串
     *
     * @param str 待压缩的字符串
     * @return 压缩后的字符串
     */
    public static String compressString(String str) throws IOException {
        // Null or empty input is returned as is, with no gzip header added.
        if (null == str || str.length() == 0) {
            return str;
        }

        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 使用默认缓冲区大小创建新的 gzip 输出流
        GZIPOutputStream gzip = new GZIPOutputStream(out);

        // 将 b.length 个字节写入此输出流
        gzip.write(str.getBytes());
        // Closing the gzip stream writes its trailer into out, so out must not be read before this
        // call.
        gzip.close();
        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so the compressed bytes
        // survive inside a String and decompressString gets them back with the same charset.
        return out.toString("ISO-8859-1");
    }

    public static boolean isZipFile(final File srcFile) {
        if (srcFile == null) {
            return false;
        }
        // Directories are rejected without opening any stream.
        if (srcFile.isDirectory()) {
            return false;
        }
        InputStream inputStream = null;
        boolean isZip = false;
        try {
            inputStream = new FileInputStream(srcFile);
            final byte[] buffer = new byte[4];
            // A file shorter than four bytes fails this test and is reported as not a zip; a
            // single read call is relied on to fill all four bytes.
            if (inputStream.read(buffer, 0, 4) == 4) {
                if (Arrays.equals(LOCAL_HEADER_SIGNATURE, buffer) || Arrays.equals(END_OF_CENTRAL_DIR_SIGNATURE, buffer)) {
                    isZip = true;
                }
            }
        } catch (final IOException e) {
            // An open or read failure, such as a missing file, is logged and the method returns
            // false.
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (final IOException ignore) {
                }
            }
        }
        return isZip;
    }

    public static boolean unzipFile(final String path, final String targetPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        ZipFile zipFile = null;
        try {
            int len;
            final byte[] buff = new byte[4 * 1024];
            zipFile = new ZipFile(path);
            // Canonicalising resolves .. segments and symbolic links, and the trailing separator
            // added below makes the prefix test match whole directory names only, so base
            // /data/out/ rejects /data/outside/x.
            String basePath = new File(targetPath + File.separator).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            final Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) entries.nextElement();
                // Splitting on the separator and joining again drops trailing empty segments, so a
                // directory entry named dir/ becomes dir; a name made only of separators leaves
                // realName empty, deleteCharAt(-1) throws, and the method returns false.
                final String[] names = entry.getName().split("\\" + File.separator);
                final StringBuilder realName = new StringBuilder();
                for (String tmp : names) {
                    realName.append(tmp).append(File.separator);
                }
                realName.deleteCharAt(realName.length() - 1);
                final File destFile = new File(targetPath + File.separator + realName.toString());
                final String destPath = destFile.getCanonicalPath();
                // An entry ../x under target /data/out resolves to /data/x, fails both tests and
                // ends extraction with false, and entries already written stay on disk; the second
                // test lets through an entry that resolves to the target directory itself.
                if (!destPath.startsWith(basePath) && !(destPath + File.separator).equals(basePath)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    final File parentFile = destFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    if (!destFile.exists()) {
                        destFile.createNewFile();
                    }
                    is = zipFile.getInputStream(entry);
                    fos = new FileOutputStream(destFile);
                    while ((len = is.read(buff)) > 0) {
                        fos.write(buff, 0, len);
                    }
                    fos.flush();
                    // Forces the file's data to the storage device before the next entry, so files
                    // are on disk once true is returned.
                    fos.getFD().sync();
                    // Streams are closed for each entry because fos and is are reassigned on the
                    // next pass; the finally block closes the last pair again if copying was
                    // interrupted.
                    IoUtils.close(fos);
                    IoUtils.close(is);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.close(fos);
            IoUtils.close(is);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after every entry has been written.
        return true;
    }

    /**
     * 解压缩字符串
     *
     * @param str 待解压的字符串
     * @return 解压后的字符串
     */
    @SuppressWarnings("resource")
    public static String decompressString(String str) throws IOException {

        // Null or empty input is returned as is, matching compressString.
        if (null == str || str.length() == 0) {
            return str;
        }

        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

        // 创建一个 ByteArrayInputStream，使用 buf 作为其缓冲区数组
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        // 使用默认缓冲区大小创建新的输入流
        GZIPInputStream gzip = new GZIPInputStream(in);


        // Reads in 256-byte chunks until read returns -1 at the end of the gzip data.
        byte[] buffer = new byte[256];
        int n = 0;
        // 将未压缩数据读入字节数组
        // 直到达到文件结尾
        while ((n = gzip.read(buffer)) >= 0) {
            // 将指定 byte 数组中从偏移量 off 开始的 len 个字节写入此 byte数组输出流
            out.write(buffer, 0, n);
        }

        // Decodes with the platform default charset, the same charset compressString used in
        // getBytes.
        return out.toString();
    }

    /**
     * @param resFile   需要压缩的文件（夹）
     * @param zipout    压缩的目的文件
     * @param rootpath  压缩的文件路径
     * @throws IOException
     * @throws FileNotFoundException
     */
    private static void addToZip(File resFile, ZipOutputStream zipout, String rootpath) throws FileNotFoundException, IOException {
        // Extends the relative path for nested files; the top-level call passes an empty root, so
        // "" plus docs gives docs, and a child a.txt then gives docs, separator, a.txt, which is
        // carried into the recursion.
        rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator) + resFile.getName();
        rootpath = new String(rootpath.getBytes(), "utf-8");
        if (resFile.isDirectory()) {
            final File[] fileList = resFile.listFiles();
            // listFiles returns null when the directory cannot be read, and such a directory is
            // skipped; an empty directory adds no entry.
            if (fileList != null) {
                for (final File file : fileList) {
                    addToZip(file, zipout, rootpath);
                }
            }
        } else {
            final byte buffer[] = new byte[BUFFER_SIZE];
            final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(resFile), BUFFER_SIZE);
            // The entry is named by the file's absolute path, so adding the same file twice makes
            // ZipOutputStream throw ZipException for the duplicate name.
            zipout.putNextEntry(new ZipEntry(resFile.getAbsolutePath()));
            int realLength;
            while ((realLength = bis.read(buffer)) != -1) {
                zipout.write(buffer, 0, realLength);
            }
            bis.close();
            zipout.flush();
            // Ends the current entry so the next putNextEntry starts a new one.
            zipout.closeEntry();
        }
    }

    /**
     * zipFiles:(多文件压缩). <br/>
     *
     * @param resFileList 压缩文件列表
     * @param zipFile     目标文件 a.zip
     * @throws IOException
     */
    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
        // FileOutputStream creates or truncates zipFile at once; the finally close finishes the
        // archive and releases the file even when addToZip throws part way through.
        final ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
        try {
            for (final File resFile : resFileList) {
                addToZip(resFile, zipout, "");
            }
        } finally {
            zipout.close();
        }
    }

    /**
     * zipFiles:(多文件压缩并添加备注). <br/>
     *
     * @param resFileList 压缩文件列表
     * @param zipFile     目标文件 a.zip
     * @param comment     注释
     * @throws IOException
     */
    public static void zipFilesWithComment(Collection<File> resFileList, File zipFile, String comment) throws IOException {
        final ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
        for (final File resFile : resFileList) {
            addToZip(resFile, zipout, "");
        }
        // ZipOutputStream writes the comment into the end record during close, so it has to be set
        // before close.
        zipout.setComment(comment);
        zipout.close();
    }
}
