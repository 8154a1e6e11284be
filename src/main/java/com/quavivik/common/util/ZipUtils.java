/*
 * Reads zip archives with Apache Commons Compress. getSizeFromZipFile adds up the uncompressed
 * sizes listed for the file entries. unzip streams the entries one by one into an output
 * directory. Before any folder or file is created, its path must pass ensureInside, which throws
 * for an entry name that resolves outside that directory. unzip also throws when the archive
 * yields no entries at all.
 */
package com.quavivik.common.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * zip 的处理工具类
 */
public class ZipUtils {

    /**
     * Sets the chunk size used when copying entry bytes to disk.
     */
    private static final int BUFFER_SIZE = 1024;


    /**
     * 计算 zip 内所有文件解压后的大小，无法作为 zip 读取时返回文件本身的长度
     */
    public static long getSizeFromZipFile(String pathName) {
        long result = 0;

        if (!TextUtils.isEmpty(pathName)) {
            ZipFile zipFile = null;

            try {
                // A missing file or a non-zip file fails here and drops into the fallback below.
                zipFile = new ZipFile(new File(pathName));

                Enumeration<ZipArchiveEntry> enumeration = zipFile.getEntries();

                while (enumeration.hasMoreElements()) {
                    ZipEntry entry = enumeration.nextElement();
                    // Directory entries are skipped so that only file contents are summed.
                    if (!entry.isDirectory()) {
                        result = result + entry.getSize();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the raw file length is used instead; a path that does not exist
                // gives 0.
                result = new File(pathName).length();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * 解压缩文件
     *
     * @param zipFileString
     * @param outPathString
     * @throws IOException
     * @throws IllegalAccessException zip 中没有任何条目时抛出
     */
    public static void unzip(String zipFileString, String outPathString) throws
            IOException, IllegalAccessException {
        // Entries are read in order from the stream rather than through a central directory
        // listing.
        ZipArchiveInputStream inZip = new ZipArchiveInputStream(new BufferedInputStream
                (new FileInputStream
                        (zipFileString)));
        ZipArchiveEntry zipEntry;
        String szName = "";
        // 标记是否读到过任何条目
        boolean isSuccess = false;
        try {

            while ((zipEntry = inZip.getNextZipEntry()) != null) {
                // This is set on the first entry, so the exception at the end fires only for an
                // archive with no readable entries.
                isSuccess = true;
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    // The check runs before mkdirs, so a rejected name creates nothing.
                    ensureInside(folder, outPathString);
                    folder.mkdirs();
                } else {
                    File file = new File(outPathString + File.separator + szName);
                    ensureInside(file, outPathString);
                    // Parent folders are created because a file entry may arrive without a
                    // separate entry for its directory.
                    if (file.getParentFile() != null && !file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // If the file already exists, the FileOutputStream below truncates it, so it
                    // is overwritten.
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // inZip.read returns only the current entry's bytes and gives -1 at its
                        // end, so this loop copies exactly one entry.
                        byte[] buffer = new byte[BUFFER_SIZE];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            // Closing the archive stream also closes the buffered and file streams it wraps.
            inZip.close();
        }
        if (!isSuccess) {
            // This is thrown only after the stream has been closed in the finally block.
            throw new IllegalAccessException("invalid zip file");
        }
    }

    // 拒绝解压到输出目录之外的条目（如含 "../" 的名称）
    private static void ensureInside(File target, String outPathString) throws IOException {
        // Canonical paths resolve ".." and symbolic links; with output "/data/x", the entry "../y"
        // becomes "/data/y", which fails the check.
        String base = new File(outPathString).getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/x2/a" from matching the prefix
        // "/data/x".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String path = target.getCanonicalPath();
        // A path equal to the base itself is allowed, for example a directory entry named "./".
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("zip entry outside target dir: " + target.getName());
        }
    }
}
