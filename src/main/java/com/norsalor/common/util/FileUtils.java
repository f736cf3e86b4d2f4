/*
 * Static helpers for local file work: recursive deletion, writing bitmaps, streams and strings to
 * files, reading a file into a string, path and size helpers, external-storage checks and channel
 * copying. The write helpers either create a uniquely named file with File.createTempFile in a
 * caller-given directory or write to a caller-given file. They catch IO failures, log them through
 * CommLogger and still return their file reference, which is null only if the file was never
 * created, so callers must check the file instead of expecting an exception. Both getFileByUri
 * overloads copy content-resolver data through saveStreamToFile.
 */
package com.norsalor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {


    /**
     * Divisors for getFileSize; 3145728 bytes with SIZE_MB gives 3.
     */
    public static final int SIZE_MB = 1048576;
    public static final int SIZE_KB = 1024;

    /**
     * Returns false for null or missing paths. A directory is emptied depth-first before its own
     * delete, because File.delete fails on a non-empty directory. The first child that cannot be
     * deleted stops the walk and returns false, leaving the remaining children in place.
     */
    public static boolean deleteFile(File file) {
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        boolean ret= false;

        if (file != null && file.exists()) {
            if (file.isFile()) {
                ret = file.delete();
            } else {
                if (file.isDirectory()) { // 如果文件路径所对应的文件存在，并且是一个目录
                    File[] files = file.listFiles(); // 声明目录下所有的文件 files[];

                    if (files != null) {
                        for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                            if(!deleteFile(files[i])){ // 把每个文件用这个方法进行迭代
                                return ret;
                            }
                        }
                    }
                }

                ret = file.delete(); // 删除文件夹
            }
        }

        return ret;
    }

    public static File saveBitmapToFile(Bitmap bmpStream, File cacheDir,String prefix,String suffix){
        File headImageFile = null;
        try {
            // createTempFile adds a unique part between prefix and suffix, so repeated calls never
            // overwrite each other; if it fails the method returns null.
            headImageFile = File.createTempFile(prefix, suffix, cacheDir);
            OutputStream outputStream = new FileOutputStream(headImageFile);
            // The bitmap is always stored as JPEG at quality 50, whatever the suffix says.
            bmpStream.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            CommLogger.d(e.toString());
        } catch (IOException e) {
            CommLogger.d(e.toString());
        }
        return headImageFile ;
    }

    public static File getFileByUri(Context ctxt,Uri uri,File cacheDir,String prefix,String suffix){
        InputStream in;
        File headImageFile = null;
        try {
            in = ctxt.getContentResolver().openInputStream(uri);
            // The temp file name comes from prefix and suffix in cacheDir; the result is null when
            // the file could not be created.
            headImageFile = saveStreamToFile(in,cacheDir,prefix,suffix);
            in.close();
        } catch (IOException e) {
            CommLogger.d("getFileByUri"+e.toString());
        }
        return headImageFile ;
    }


    /**
     * headImageFile must be non-null since it is logged first. An existing regular file is
     * returned unchanged, which makes the target act as a cache, and the URI is read only when the
     * file is absent.
     */
    public static File getFileByUri(Context ctxt,Uri uri,File headImageFile){
        InputStream in;
        CommLogger.d("localFile:"+headImageFile.getAbsolutePath());
        if(!headImageFile.isFile()||!headImageFile.exists()){
            try {
                in = ctxt.getContentResolver().openInputStream(uri);
                headImageFile = saveStreamToFile(in,headImageFile);
                in.close();
            } catch (IOException e) {
                CommLogger.d("getFileByUri"+e.toString());
            }
        }
        return headImageFile ;
    }
    /**
     * The stream is read to its end but not closed here; the caller closes it, as both
     * getFileByUri overloads do.
     */
    public static File saveStreamToFile(InputStream in, File cacheDir,String prefix,String suffix){
        File headImageFile = null;
        OutputStream outputStream = null;
        try {
            headImageFile = File.createTempFile(prefix, suffix, cacheDir);
            outputStream = new FileOutputStream(headImageFile);
            byte[] buffer = new byte[100*1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                // Flushing after each 100 KB chunk pushes data to disk as it is copied.
                outputStream.flush();
            }
            outputStream.close();
        } catch (FileNotFoundException e) {
            CommLogger.d(e.toString());
        } catch (IOException e) {
            CommLogger.d(e.toString());
            closeQuietly(outputStream);
        }
        return headImageFile ;
    }

    /**
     * Overwrites headImageFile from the start and returns the same reference even when the copy
     * failed.
     */
    public static File saveStreamToFile(InputStream in,File headImageFile){
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(headImageFile);
            // The stream is copied in 100 KB chunks, as in the overload above.
            byte[] buffer = new byte[100*1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                outputStream.flush();
            }
            outputStream.close();
        } catch (FileNotFoundException e) {
            CommLogger.d(e.toString());
        } catch (IOException e) {
            CommLogger.d(e.toString());
            closeQuietly(outputStream);
        }
        return headImageFile ;
    }

    /**
     * Used on the IO-error path so the output stream is released after a failed copy, with any
     * close error only logged.
     */
    private static void closeQuietly(OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            CommLogger.d(e.toString());
        }
    }

    public static File saveContentToFile(String fileContent, File cacheDir,String prefix,String suffix){
        File file = null;
        try {
            file = File.createTempFile(prefix, suffix, cacheDir);
            OutputStream outputStream = new FileOutputStream(file);

            // getBytes uses the platform default charset, so the file's encoding follows the
            // device default.
            outputStream.write(fileContent.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            CommLogger.d(e.toString());
        } catch (IOException e) {
            CommLogger.d(e.toString());
        }
        return file ;
    }

    public static void saveContentToFile(String fileContent, File file){
        try {

            InputStream in = new ByteArrayInputStream(fileContent.getBytes());
            OutputStream outputStream = new FileOutputStream(file);

            // For a ByteArrayInputStream, available() equals all remaining bytes, so the first
            // read fills the buffer with the whole content and the next read ends the loop.
            byte[] buffer = new byte[in.available()];
            while (in.read(buffer) != -1) {
                outputStream.write(buffer);
                outputStream.flush();
            }
            outputStream.close();

        } catch (FileNotFoundException e) {
            CommLogger.d(e.toString());
        } catch (IOException e) {
            CommLogger.d(e.toString());
        }
    }
    /**
     * Integer division truncates: 1500 bytes with SIZE_KB gives 1, and anything below one unit
     * gives 0.
     */
    public static int getFileSize(File file,int type){
        return (int)(file.length() / type);
    }

    /**
     * Treats children as a directory path and creates it with all parents. Returns null when
     * external storage is not mounted or mkdirs fails; an existing path is returned as is.
     */
    public static File getFile(String children){
        File destFile = null;
        if (!isExistExternalStore()) {
            return destFile;
        }
        destFile = new File(children);
        if (!destFile.exists()) {
            boolean isMkSucc = destFile.mkdirs();
            if (!isMkSucc) {
                destFile = null;
            }
        }
        return destFile;
    }

    /**
     * Reads available() bytes in one call and decodes them with the default charset; any failure,
     * including a missing file, yields the empty string.
     */
    public static String getFileContent(String filePath){
        String content = "";

        try {
            File fl = new File(filePath);
            FileInputStream fin = new FileInputStream(fl);
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            content = new String(buffer);
            fin.close();
        } catch (Exception e) {
            CommLogger.d("read file err :e:" + e.toString());
        }
        return content;
    }

    /**
     * Returns the text after the last slash, so a/b/c.txt gives c.txt, a path ending in a slash
     * gives an empty string, and a name without a slash is returned whole.
     */
    public static String getFileName(String pathname) {
        int start = pathname.lastIndexOf("/");
        if (start != -1) {
            return pathname.substring(start + 1, pathname.length());
        } else {
            return pathname;
        }
    }

    /**
     * Null when external storage is not in the MEDIA_MOUNTED state.
     */
    public static String getExternalStorePath() {
        String sdDir = null;
        if (isExistExternalStore()) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdDir;
    }

    public static boolean isExistExternalStore() {
        String exstore = Environment.getExternalStorageState();
        return exstore.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getAppContextPath(Context context){
        return context.getFilesDir().getAbsolutePath();
    }

    /*****
     * 把source复制到target下
     *
     * @param source
     * @param target
     */
    public static void fileChannelCopy(File source, File target) {
        FileInputStream in = null;
        FileOutputStream out = null;
        // 得到filechannel
        FileChannel inC = null;
        FileChannel outC = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            inC = in.getChannel();
            outC = out.getChannel();
            // The whole source is transferred in one transferTo call starting at position 0.
            // Errors are only printed, so the target may be left partial.
            inC.transferTo(0, inC.size(), outC);
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            try {
                // 关闭闭资源
                if (in != null) {
                    in.close();
                }
                if (inC != null) {
                    inC.close();
                }
                if (out != null) {
                    out.close();
                }
                if (outC != null) {
                    outC.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }

        }

    }

    /**
     * Splits a hash into two nested two-character directories, so ab12ef... becomes ab/12 with the
     * platform separator. Null or fewer than four characters gives null.
     */
    public static String getSecondLevelDirectory(String md5) {
        if(TextUtils.isEmpty(md5)||md5.length()<4){
            return null;
        }
        String firstLevel = md5.substring(0, 2);
        String secondLevel = md5.substring(2, 4);
        return firstLevel + File.separator + secondLevel;
    }

}
