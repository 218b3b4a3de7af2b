/*
 * Reads and writes raw byte files, by default .pcm files in a Download folder on external storage.
 * getPcmFileAbsolutePath builds the path and creates the folder; saveFile and testData go through
 * it, while getBytes takes any absolute path. Read and write errors are printed and end quietly:
 * saveFile writes nothing, getBytes returns null, and testData returns an empty array.
 */
package com.quavidex.caller.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static String rootPath = "Download";
    /**
     * Resolves to "/Download/", so getPcmFileAbsolutePath("a") gives the external storage root
     * followed by "/Download/a.pcm".
     */
    private static final String AUDIO_PCM_BASEPATH = "/"+rootPath+"/";

    /**
     * 保存字节数组到特定路径的pcm文件
     */
    public static void saveFile(byte[] bfile, String fileName) {
        if (null == bfile){
            return;
        }
        // An empty name or unmounted storage makes this throw. Only IO exceptions are caught
        // below, so those two errors reach the caller.
        String pcmPath = FileUtils.getPcmFileAbsolutePath(fileName);
        File targetFile = new File(pcmPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            fos.write(bfile, 0, bfile.length);
            fos.flush();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *  读取absolkutePath下的pcm文件到目标字节数组
     */
    public static byte[] getBytes(String absolkutePath) {
        // Stays null if the file is missing or the read fails, unlike testData, which returns an
        // empty array in that case.
        byte[] targetBytes = null;
        FileInputStream fis;
        File targetFile = new File(absolkutePath);
        try {
            fis = new FileInputStream(targetFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            targetBytes = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetBytes;
    }

    /**
     *  读取pcm文件到字节数组
     */
    public static byte[] testData() {
        // Always reads the fixed file "uri.pcm" in the Download folder.
        String pcmPath = FileUtils.getPcmFileAbsolutePath("uri");
        File targetFile = new File(pcmPath);
        try (FileInputStream fis = new FileInputStream(targetFile)) {
            byte[] b = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int n;
            while ((n = fis.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, n);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 文件路径
     */
    public static String getPcmFileAbsolutePath(String fileName) {
        // TextUtils.isEmpty also covers null, so a null name ends here too.
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }
        if (!isSdcardExit()) {
            throw new IllegalStateException("sd card no found");
        }
        String mAudioRawPath = "";
        if (isSdcardExit()) {
            // The suffix is added only when it is missing, so "a" and "a.pcm" name the same file.
            if (!fileName.endsWith(".pcm")) {
                fileName = fileName + ".pcm";
            }
            String fileBasePath = getFilePath(AUDIO_PCM_BASEPATH);
            File file = new File(fileBasePath);
            // 创建目录
            if (!file.exists()) {
                file.mkdirs();
            }
            mAudioRawPath = fileBasePath + fileName;
        }
        return mAudioRawPath;
    }

    /**
     * sd卡是否可用
     */
    private static boolean isSdcardExit() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取文件在SD卡中的完整路径
     */
    private static String getFilePath(String filePath) {
        // Joins the external storage root with the given relative path, which must start with "/".
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + filePath;
    }
}
