package com.quavivik.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers; failures are logged and reported by the return value, not thrown.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Makes the folder and its parents; returns it, or null when it can't be made. */
    public static File createFolder(File folder) {
        if (folder.isDirectory() || folder.mkdirs()) {
            return folder;
        }
        LogUtils.e(TAG, "createFolder failed: " + folder);
        return null;
    }

    public static boolean makeDirs(String path) {
        return createFolder(new File(path)) != null;
    }

    /** Makes the file (and its folder) if missing; returns it, or null on failure. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && createFolder(parent) == null) {
                return null;
            }
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "createFile failed: " + path + ", " + e.getMessage());
        }
        return null;
    }

    /** Deletes a file or a folder with its content. */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The file's text, or null when it can't be read. */
    public static StringBuilder readFile(String path, String charset) {
        List<String> lines = readFileToList(path, charset);
        if (lines == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String line : lines) {
            if (!first) {
                builder.append('\n');
            }
            first = false;
            builder.append(line);
        }
        return builder;
    }

    /** The file's lines, or null when it can't be read. */
    public static List<String> readFileToList(String path, String charset) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            List<String> lines = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            LogUtils.e(TAG, "read failed: " + path + ", " + e.getMessage());
            return null;
        } finally {
            close(reader);
        }
    }

    /** Writes the lines (UTF-8, one a line) over the file. */
    public static boolean writeFile(String path, List<String> lines) {
        if (createFile(path) == null) {
            return false;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
            writer.close();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "writeFile failed: " + path + ", " + e.getMessage());
            return false;
        } finally {
            close(writer);
        }
    }

    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
