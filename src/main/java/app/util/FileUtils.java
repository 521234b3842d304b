/*
 * Static helpers that save a downloaded response body to disk and read, write, test or delete
 * files named by a directory plus file name. Most failures are printed rather than thrown.
 * writeTextFile is the exception: it passes IOException to its caller.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileUtils {

    /**
     * Deletes any file of the same name first, so the result holds only this body. IO errors are
     * printed and the File is still returned, possibly empty or partial, so the return value alone
     * does not show success.
     */
    public static File writeResponseToFile(ResponseBody body, String destFileDir, String destFileName) {
        File newFile = new File(destFileDir, destFileName);
        if (newFile.exists()) {
            newFile.delete();
        }
        InputStream is = null;
        // Copies in 2048-byte chunks until read returns -1 at end of stream.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try {
            body.contentLength();
            is = body.byteStream();
            fos = new FileOutputStream(newFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams whether or not copying succeeded. A failure while closing is
            // ignored.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return newFile;
    }

    public static void deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath + File.separator + fileName);
        file.delete();
    }

    /**
     * Creates any missing directories, then replaces the file's previous content. The text is
     * encoded with the platform default charset.
     */
    public static void writeTextFile(String dirPath, String fileName, String content) throws IOException {
        File dir = new File(dirPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(dirPath + File.separator + fileName);
        if(!file.exists()){
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(content.getBytes());
        fos.close();
    }

    public static boolean fileExists(String filePath, String fileName) {
        File file = new File(filePath + File.separator + fileName);
        return file.exists();
    }

    /**
     * Decodes the content as UTF-8. Returns an empty string when the file cannot be opened or
     * read.
     */
    public static String readTextFile(String filePath, String fileName) {
        File file = new File(filePath + File.separator + fileName);
        String result = "";
        try (FileInputStream fis = new FileInputStream(file)) {
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
