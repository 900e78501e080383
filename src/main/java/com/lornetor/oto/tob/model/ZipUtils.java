/*
 * Writes files into a flat zip archive at zipPath/zipName.zip, deleting any existing archive at
 * that path first. One overload zips the direct children of a directory, and the other zips an
 * explicit file array. Both copy each file through a 10 KB buffer into an entry named only by the
 * file name, then return true. Any IOException, including a missing zipPath directory, is printed
 * and rethrown as a RuntimeException, so false comes only from the early-exit cases. Duplicate
 * entry names make putNextEntry throw ZipException, which also surfaces as a RuntimeException.
 */
package com.lornetor.oto.tob.model;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip工具类
 */
public class ZipUtils {

    /**
     * 
     * @param filePath filePath是待压缩目录的路径
     * @param zipPath zipPath是zip文件所在目录的路径
     * @param zipName zipName是zip文件名（不含后缀）
     */
    public static boolean fileToZip(String filePath, String zipPath, String zipName) {
        boolean flag = false;
        File fileToZip = new File(filePath);
        if (fileToZip.exists()) {
            FileInputStream in = null;
            BufferedInputStream bin = null;
            ZipOutputStream out = null;

            try {
                File saveTo = new File(zipPath + "/" + zipName + ".zip");
                if (saveTo.exists()) {
                    // The old archive is deleted before the directory is listed, and the new one
                    // is created only after listing. So an archive saved inside the directory
                    // being zipped is never included in itself.
                    saveTo.delete();
                }
                File[] files = fileToZip.listFiles();
                // An empty directory still gets an archive with no entries, and the method returns
                // true.
                if (files != null && files.length >= 0) {
                    out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(saveTo)));
                    byte[] buffer = new byte[10 * 1024];
                    int read = 0;

                    for (int i = 0; i < files.length; i++) {

                        try {
                            // Only the bare name is used, so there is no nesting. A subdirectory
                            // among the children makes FileInputStream throw
                            // FileNotFoundException.
                            ZipEntry zipEntry = new ZipEntry(files[i].getName());
                            out.putNextEntry(zipEntry);

                            in = new FileInputStream(files[i]);
                            bin = new BufferedInputStream(in, buffer.length);
                            while ((read = bin.read(buffer, 0, buffer.length)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            // The inner finally closes each file's streams even when copying it
                            // fails, before the exception reaches the outer catch.
                            if (in != null) {
                                in.close();
                            }

                            if (bin != null) {
                                bin.close();
                            }
                        }

                    }

                    flag = true;
                } else {
                    flag = false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                // Closing the stream finishes the archive's central directory; a failure here is
                // rethrown like the others.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return flag;
    }


    /**
     * 
     * @param files files是待压缩的文件
     * @param zipPath zipPath是zip文件所在目录的路径
     * @param zipName zipName是zip文件名（不含后缀）
     */
    public static boolean fileToZip(File[] files, String zipPath, String zipName) {
        // The old archive is deleted before the array is checked, so a null or empty array removes
        // it and returns false without writing a new one.
        boolean flag = false;
        BufferedInputStream in = null;
        ZipOutputStream out = null;

        try {
            File saveTo = new File(zipPath + "/" + zipName + ".zip");
            if (saveTo.exists()) {
                saveTo.delete();
            }
            if (files == null || files.length < 1) {
                return flag;
            }

            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(saveTo)));
            byte[] buffer = new byte[10 * 1024];
            int read = 0;

            for (int i = 0; i < files.length; i++) {

                ZipEntry zipEntry = new ZipEntry(files[i].getName());
                out.putNextEntry(zipEntry);

                in = new BufferedInputStream(new FileInputStream(files[i]), buffer.length);
                while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Each input is closed right after copying. If copying throws, the finally block
                // closes the last opened input.
                in.close();

            }
            flag = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        return flag;
    }

}
