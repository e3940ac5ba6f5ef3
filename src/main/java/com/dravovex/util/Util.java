/*
 * Static helpers for identifiers and hashing, bitmap reshaping, file reads and writes, and
 * trimming a cache directory on external storage. The file helpers form two chains: readString
 * delegates to readFile, and both saveString overloads end in saveByte, which forces the data to
 * disk. checkSaveSpace is the only caller of the private deleteFileByCreateTime, which orders
 * files by modification time with compareLong. The storage and file helpers catch exceptions and
 * signal failure through a return value or by doing nothing, while unicodeToString and the bitmap
 * helpers let exceptions propagate.
 */
package com.dravovex.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

public class Util {

    /**
     * 随机唯一字符串
     * @return
     */
    public static String getUUID(){
        String uuid = UUID.randomUUID().toString();
        // Removes the four hyphens from the 36-character UUID text, which leaves 32 hex
        // characters.
        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
    }

    /**
     *  生成MD5签名
     * @param value
     * @return
     */
    public static String getMD5(String value){
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digester.update(value.getBytes());
            return getHashString(digester);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Fallback used when MD5 is unavailable. It returns the current time in milliseconds as
        // text, which is not a hash.
        return "" + System.currentTimeMillis();
    }

    static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes exactly two lowercase hex digits, high nibble first. For example,
            // byte -1 gives "ff" and byte 10 gives "0a", so an MD5 digest becomes 32 characters.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    /**
     * unicode转换成字符串
     * @param unicode
     * @return
     */
    public static String unicodeToString(String unicode) {
        unicode = unicode.replace("0x", "\\");
        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            // Each segment must contain only hex digits, or parseInt throws NumberFormatException
            // to the caller.
            int data = Integer.parseInt(hex[i], 16);// 转换出每一个代码点
            string.append((char) data);// 追加成string
        }
        return string.toString();
    }

    /**
     * 设置图片为圆角
     * @param bitmap bitmap图片
     * @param pixels 角的弧度
     * @return Bitmap 圆角图片
     */
    public static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {
        // The output is always ARGB_8888 at the source's size, so the cut corners can be
        // transparent whatever the source's config.
        Bitmap roundCornerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerImage);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent. The opaque round rect drawn next serves as a
        // mask, and only its alpha matters.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        canvas.drawRoundRect(rectf, roundPx, roundPx, paint);
        // SRC_IN keeps the source pixels only where the mask is opaque, which cuts the corners. It
        // also replaces the mask's grey with the image's colors.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundCornerImage;
    }

    /**
     * 修改图片大小
     * @param image
     * @param ow
     * @param oh
     * @return
     */
    public static Bitmap createBitmapThumbnail(Bitmap image, int ow, int oh) {
        Bitmap bitmap = image;
        // A zero or negative target in either dimension returns the input unchanged. Otherwise
        // each axis scales on its own, so 200x100 scaled to 100x100 uses factors 0.5 and 1.0 and
        // does not keep the aspect ratio.
        if (ow > 0 && oh > 0){
            int width = image.getWidth();
            int height = image.getHeight();

            Matrix matrix = new Matrix();
            float scaleW = ow * 1.0f /width;
            float scaleH = oh * 1.0f / height;
            matrix.postScale(scaleW, scaleH);
            bitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        }

        return bitmap;
    }


    /**
     * 检查读数据
     *
     * @return
     */
    public static boolean checkPermissions(Context context) {
        try {
            // Besides requiring a mounted state, this checks writability by creating an empty file
            // named test at the storage root. That file is closed and left in place.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            File filetest = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/test");
            FileOutputStream testStream = new FileOutputStream(filetest);
            testStream.close();
        } catch (Exception e) {
            // 无法写入外部存储
            return false;
        }
        return true;
    }

    /**
     * 读取文件返回String
     *
     * @param file_path
     * @return
     */
    public static String readString(File file_path) {
        // The limit is one byte above the current length, so the size check in readFile passes for
        // an existing file. A missing or unreadable file gives an empty string, not null, and the
        // bytes are decoded with the platform default charset.
        byte[] data = readFile(file_path, (int) (file_path.length() + 1));
        if (data != null) {
            return new String(data);
        }
        return "";
    }

    /**
     * 读取指定文件(读取上限)
     *
     * @param file_path
     *            文件路径
     * @param max
     *            最大读取大小
     * @return 返回读取的字节数组，发生错误返回null
     */
    public static byte[] readFile(File file_path, int max) {
        byte[] data = null;
        FileInputStream in = null;
        try {
            // 文件不存在或（文件长度大于max）或不是文件
            if (file_path == null || !file_path.exists() || !file_path.isFile()
                    || (max > 0 && file_path.length() > max)) {
                // A max of zero or below turns off the size limit, and every rejected case returns
                // null.
                return data;
            }
            in = new FileInputStream(file_path);
            byte[] buffer = new byte[1024 * 7];
            int count = 0;
            // The buffer is sized from the length at this moment. If the file grows during the
            // read, put overflows, the catch swallows the error and null is returned.
            ByteBuffer bytes = ByteBuffer.allocate((int) file_path.length());
            while ((count = in.read(buffer)) > 0) {
                bytes.put(buffer, 0, count);
            }
            data = bytes.array();
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 保存内容
     *
     * @param file_path
     * @param content
     * @return
     */
    public static boolean saveString(File file_path, String content) {
        // This overload overwrites the file instead of appending to it.
        return saveString(file_path, content, false);
    }

    /**
     * 保存内容
     *
     * @param file_path
     * @param content
     * @param append
     *            是否追加到原文件末尾，false为不追加，直接覆盖文件
     * @return
     */
    public static boolean saveString(File file_path, String content,
                                     boolean append) {
        if (content != null) {
            // Null content writes nothing and returns false. Text is encoded with the platform
            // default charset.
            return saveByte(file_path, content.getBytes(), append);
        }
        return false;
    }

    /**
     * 写入byte
     *
     * @param file_path
     * @param content
     * @param append
     *            是否追加到原文件末尾，false为不追加，直接覆盖文件
     * @return
     */
    public static boolean saveByte(File file_path, byte[] content, boolean append) {
        boolean result = false;
        // try-with-resources closes the stream on every path. FileOutputStream creates a missing
        // file but not missing parent directories; in that case it throws and false is returned.
        try (FileOutputStream out = new FileOutputStream(file_path, append)) {
            out.write(content);
            out.flush();
            FileDescriptor fd = out.getFD();
            // sync forces the bytes to the storage device before true is returned, so true means
            // the data reached disk, not just an in-memory buffer.
            fd.sync();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查存储空间,小于2G则删除一半
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void checkSaveSpace() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

                // Shifting by 20 converts bytes to whole megabytes, so the 2048 threshold means 2
                // GB. For example, 1.5 GB free is 1536 MB, which triggers the cleanup.
                long MemSize = statFs.getAvailableBytes() >> 20;
                if (MemSize < 2048) {
                    File cachefile = new File(DownlodUtil.CACHE_PATH);
                    if (cachefile.exists()) {
                        // Each entry of the cache directory is handed on. deleteFileByCreateTime
                        // only acts on entries that list as directories, so plain files at this
                        // level are left alone.
                        File files[] = cachefile.listFiles();
                        for (File file : files) {
                            deleteFileByCreateTime(file, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除日期之前的文件
     */
    private static void deleteFileByCreateTime(File dirFile, int days) {
        try {
            if (dirFile.exists()) {
                File file[] = dirFile.listFiles();
                // days is a count of newest files to keep, not a time span. A value of 0 deletes
                // the older half, and a positive value keeps that many of the newest files. A
                // directory holding no more than days entries is left as it is.
                if (file == null || file.length <= days) {
                    return;
                }
                // Sorts oldest first, so the loop below can stop at the first file that is not
                // older than the cutoff.
                Arrays.sort(file, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return compareLong(f1.lastModified(),
                                f2.lastModified());
                    }
                });

                long oldFileTime = 0;

                int len = file.length;
                if (days == 0) {
                    len = file.length >> 1;
                } else {
                    len = file.length - days;
                }
                // Worked case: 5 files with days 0 give len 2, so the files at indices 0 and 1 are
                // deleted and 3 remain. Files that share the cutoff's timestamp are kept, because
                // the comparison is strict.
                oldFileTime = file[len].lastModified();

                for (File f : file) {
                    long time = f.lastModified();
                    if (time >= oldFileTime)
                        break;
                    // The result of delete is ignored, so a file that cannot be deleted stays in
                    // place with no error reported.
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1, 0 or 1 by comparison rather than subtraction, so a large gap between two
     * timestamps cannot overflow the int result.
     */
    public static int compareLong(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

}
