/*
 * Static helpers for app storage: choosing and creating cache directories on external or internal
 * storage, recursive delete, stream-to-file and file-to-string copies, free-space queries through
 * StatFs, and string-level file-name and path handling. getCacheDir, getDir and getImageDir all go
 * through getAppDir, which picks the storage and creates the directory. The path helpers rewrite
 * File.separator to a backslash with replacePath, and they treat a name with a nonempty extension
 * as a file and any other name as a folder. I/O failures are printed or logged and not thrown.
 */
package com.android.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.android.lib.app.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * </p>
 * Description: 文件操作
 * </p>
 * 
 * 
 */
public class FileUtils {

    /**
     * Read once when the class loads, so a later change of the external storage root is not
     * reflected here.
     */
    public static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String SDCARD = "/sdcard";
    public static final String SDCARD_MNT = "/mnt/sdcard";
    public static final String SDCARD_STORAGE = "/storage/sdcard0";
    public static final String DOT = ".";
    public static final String SLASH_ONE = File.separator;
    /**
     * replacePath swaps SLASH_ONE for this, so paths built by the path helpers use backslashes.
     */
    public static final String SLASH_TWO = "\\";
    public static final String ASSET_DIR = "file:///android_asset/";

    /**
     * 检测SD卡是否加载
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取程序路径(data,sd)
     * 
     * @param type
     *            getCacheDir()->/data/data/<package name>/cache<br>
     *            getExternalCacheDir()->/mnt/sdcard/Android/data/<package
     *            name>/cache
     */
    public static File getAppDir(Context ctxt, String type) {
        File dir = null;
        // When external storage is not mounted, type is ignored and the internal cache directory
        // is used.
        if (!isSDCardEnable()) { // SD卡失效使用系统级缓存
            dir = ctxt.getCacheDir();
        } else {
            if (type == null || type.length() == 0) {
                dir = ctxt.getExternalCacheDir();
            } else { // 自定义缓存目录
                // A type that already starts with a known storage root is used as is; anything
                // else is appended to the external root with no separator added, so "/myapp" gives
                // "<root>/myapp" and "myapp" gives "<root>myapp".
                if (type.startsWith(SDCARD_ROOT)
                        || type.startsWith(SDCARD_MNT)
                        || type.startsWith(SDCARD)
                        || type.startsWith(SDCARD_STORAGE)) {
                    dir = new File(type);
                } else {
                    dir = new File(new StringBuilder(Environment
                            .getExternalStorageDirectory().getAbsolutePath())
                            .append(type).toString());
                }
            }
        }
        // mkdirs also creates missing parents and does nothing if the directory exists; its result
        // is not checked.
        dir.mkdirs();
        return dir;
    }

    /**
     * 程序缓存目录下的cache子目录,如果该目录不存在会自动创建
     */
    public static File getCacheDir(Context ctxt) {
        // With null type and mounted storage, getAppDir returns the external cache dir, so this
        // yields a "cache" folder inside that cache dir.
        File cache = new File(getAppDir(ctxt, null) + "/cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * 程序缓存目录下的<name>子目录,如果该目录不存在会自动创建
     */
    public static File getDir(Context ctxt, String name) {
        File cache = new File(new StringBuilder(getAppDir(ctxt, null)
                .getAbsolutePath()).append("/").append(name).toString());
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * 程序缓存目录下的image子目录,如果该目录不存在会自动创建,方便下载和使用图片
     */
    public static File getImageDir(Context ctxt) {
        File cache = new File(new StringBuilder(getAppDir(ctxt, null)
                .getAbsolutePath()).append("/image").toString());

        cache.mkdirs();

        return cache;
    }

    /**
     * 递归删除目录下的所有文件
     * 
     * @param dirf
     */
    public static void deleteDir(File dirf) {
        // Children are deleted first because File.delete removes a directory only when it is
        // empty.
        if (dirf.isDirectory()) {
            File[] childs = dirf.listFiles();
            for (int i = 0; i < childs.length; i++) {
                deleteDir(childs[i]);
            }
        }
        // Runs for plain files and for the directory after it has been emptied; the boolean result
        // is ignored.
        dirf.delete();
    }

    /**
     * 图片URL转换成file
     */
    public static File uriToFile(Activity context, Uri uri) {
        File file = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to the activity's lifecycle; only the DATA column is
        // requested, and the path from the first row is used.
        Cursor actualimagecursor = context.managedQuery(uri, proj, null, null,
                null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor
                .getString(actual_image_column_index);
        file = new File(img_path);
        return file;
    }

    /**
     * 将InputStream写入文件
     */
    public static void write(InputStream in, File file) {
        // Deleting and recreating the file means it ends up holding only the stream's bytes.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so every nonnegative count is written.
            while ((length = in.read(buffer)) > -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            // On success this method closes the caller's input stream, so callers should not reuse
            // it.
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the exception path; on success the stream was already closed above, and a
            // second close of a FileOutputStream has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void write(String in, File file, boolean append) {
        // Without append the file is deleted before opening, so the result holds only `in`.
        if (file.exists() && !append) {
            file.delete();
        }

        FileWriter out = null;
        try {
            file.createNewFile();
            out = new FileWriter(file, append);

            out.write(in);

            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取文件
     */
    public static String read(File file) {
        // A missing file yields "", the same result as an empty file.
        if (!file.exists()) {
            return "";
        }

        String result = "";
        FileReader reader = null;
        BufferedReader br = null;
        try {
            reader = new FileReader(file);

            br = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String line = null;
            // readLine strips line terminators and nothing is added back, so a file holding "a\nb"
            // reads as "ab".
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    public static String getSDCardPath() {
        return new StringBuilder(Environment.getExternalStorageDirectory()
                .getAbsolutePath()).append(File.separator).toString();
    }

    /**
     * 由SD卡可用数据块数量计算,SD卡未加载时返回0
     */
    public static long getSDCardAllSize() {
        // Returns the external storage's block size times its available blocks minus four, or 0
        // when it is not mounted.
        long freeBytes = 0;
        if (isSDCardEnable()) {
            StatFs stat = new StatFs(getSDCardPath());
            // 可用数据块的数量减4
            long availableBlocks = (long) stat.getAvailableBlocks() - 4;
            // For example, 1000 available blocks of 4096 bytes give 996 * 4096 = 4,079,616 bytes.
            freeBytes = stat.getBlockSize() * availableBlocks;
        }
        return freeBytes;
    }

    /**
     * 获取路径所在存储的可用空间大小,返回字节数
     */
    public static long getFreeBytes(String filePath) {
        // 如果是sd卡的下的路径，则获取sd卡可用容量
        if (filePath.startsWith(getSDCardPath())) {
            // Any path under the external root is measured at that root; every other path,
            // relative ones included, is measured on the data partition.
            filePath = getSDCardPath();
        } else {// 如果是内部存储的路径，则获取内存存储的可用容量
            filePath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(filePath);
        // Keeps the same four-block reserve as getSDCardAllSize.
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        return stat.getBlockSize() * availableBlocks;
    }

    public static String getWithoutExtension(String fileName) {
        return StringUtils.trimToEmpty(StringUtils.substring(fileName, 0,
                StringUtils.lastIndexOf(fileName, DOT)));
    }

    public static String getExtension(String fileName) {
        // Returns "" when fileName contains no DOT; otherwise returns the trimmed text starting at
        // the last DOT, so "a.tar.gz" gives ".gz".
        return -1 == StringUtils.indexOf(fileName, DOT) ? ""
                : StringUtils.trimToEmpty(StringUtils.substring(fileName,
                        StringUtils.lastIndexOf(fileName, DOT)));
    }

    public static boolean isExtension(String fileName, String extension) {
        return StringUtils.equalsIgnoreCase(getExtension(fileName), extension);
    }

    public static boolean hasExtension(String fileName) {
        // True when getExtension returns anything other than "" (compared case-insensitively).
        return !isExtension(fileName, "");
    }

    public static String trimExtension(String extension) {
        // Prefixing DOT makes both "jpg" and ".jpg" come out as ".jpg", because only the text from
        // the last dot is kept.
        return getExtension(DOT + extension);
    }

    public static String fillExtension(String fileName,
            String defaultExtension) {
        // replacePath runs first, so the returned name uses backslash separators.
        String newName = replacePath(fileName);
        String newExt = trimExtension(defaultExtension);
        // A name with no extension gets newExt appended; a different extension is replaced; the
        // same one, ignoring case, is left alone, so "photo.png" with "jpg" gives "photo.jpg".
        if (!hasExtension(newName)) {
            newName += getExtension(newExt);
        } else if (!isExtension(newName, newExt)) {
            newName = getWithoutExtension(newName) + getExtension(newExt);
        }
        return newName;
    }

    /**
     * Decided from the extension alone; the file system is not checked.
     */
    public static boolean isFile(String fileName) {
        return hasExtension(fileName);
    }

    public static boolean isFolder(String fileName) {
        return !hasExtension(fileName);
    }

    public static String replacePath(String path) {
        return StringUtils.replace(StringUtils.trimToEmpty(path), SLASH_ONE,
                SLASH_TWO);
    }

    public static String trimLeftPath(String path) {
        // Only folder-like paths, those without an extension, are changed; a single leading
        // backslash is removed.
        if (!isFile(path)) {
            path = replacePath(path);
            if (StringUtils.equalsIgnoreCase(SLASH_TWO,
                    StringUtils.left(path, 1))) {
                path = StringUtils.substring(path, 1);
            }
        }
        return path;
    }

    public static String trimRightPath(String path) {
        if (!isFile(path)) {
            // Toggles the trailing separator: "a\b\" becomes "a\b", while "a\b" becomes "a\b\".
            path = replacePath(path);
            if (StringUtils.equalsIgnoreCase(SLASH_TWO,
                    StringUtils.right(path, 1))) {
                path = StringUtils.substring(path, 0, path.length() - 1);
            } else {
                path += SLASH_TWO;
            }
        }
        return path;
    }

    public static String trimPath(String path) {
        // Separators are normalized, then the left trim and the right trim are applied, so "/img"
        // becomes "img\" and "/img/" becomes "img".
        return FileUtils.trimRightPath(FileUtils.trimLeftPath(StringUtils
                .replace(StringUtils.trimToEmpty(path), SLASH_ONE, SLASH_TWO)));
    }

    /**
     * Each part is passed through trimPath and the results are joined with no extra separator, so
     * ("/img", "a.png") gives "img\a.png".
     */
    public static String bulidFullPath(String... fileNames) {
        StringBuffer sb = new StringBuffer();
        for (String fileName : fileNames) {
            sb.append(trimPath(fileName));
        }
        return sb.toString();
    }

    /**
     * 文件拷贝
     * 
     * @param srcPath
     * @param targetPath
     */
    public static void copy(String srcPath, String targetPath) {
        FileInputStream fis = null;
        OutputStream os = null;
        try {
            fis = new FileInputStream(srcPath);
            os = new FileOutputStream(targetPath);
            byte[] buffer = new byte[1024];
            int length = 0;
            // The loop stops at end of stream, when read returns -1; a positive count is written
            // each time.
            while ((length = fis.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();

            os.close();
            fis.close();
        } catch (Exception ex) {
            // Any failure, including a missing source, is logged and swallowed, and the target may
            // be left partly written.
            Log.e(ex.getMessage(), ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception exx) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception exx) {
                }
            }
        }
    }

}
