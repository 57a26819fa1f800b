/*
 * Builds the app's storage locations on external storage and does small file reads, writes and
 * clean-up on them. Most path builders start from the storage root plus the xuehai folder, add the
 * school id and often the user id from the user manager, plus the package name, so their results
 * change when the logged-in user changes. Cache, user-cache and base paths create their last
 * directory on each call, and the finer helpers append a subfolder or a file name to them.
 * Writers, readers, hashing, URL checks and a fourteen-day clean-up of handwriting files work on
 * those paths.
 */
package com.xh.common_service.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common_service.manager.UserManager;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * @Desc : 文件工具类
 */
public class FileUtils {
    /**文件夹路径 */
    public static final String DIR_XUEHAI = "xuehai";
    /**
     * Each folder name below is one path segment that the builders join with File.separator, never
     * a full path.
     */
    public static final String DIR_DATABASE ="databases";
    public static final String DIR_FILE = "filebases";
    public static final String DIR_IMAGE = "images";
    public static final String DIR_ANSWER_FILES = "answerfiles";
    public static final String DIR_IMAGE_TEMP = "temp";
    public static final String DIR_LOCAL_LOG = "localLog";
    public static final String DIR_NOTE_CACHE = "note";
    public static final String DIR_GLIDE_CACHE="glidecache";
    public static final String DIR_CACHE = "cache";
    public static final String DIR_ICONS = "icons";
    public static final String DIR_HANDWRITING ="handwriting";
    public static final String DIR_STROKE = "stroke";
    public static final String DIR_HOMEWORK = "homework";

    private FileUtils() {
    }

    /**
     * Returns the per-user database folder without creating it, as
     * root/xuehai/schoolId/databases/packageName/userId, so callers must make the directories
     * themselves.
     */
    public static String getBaseDatabasePath(){
        String startPath=Environment.getExternalStorageDirectory().getPath()+ File.separator+FileUtils.DIR_XUEHAI;

        int schoolId =UserManager.Companion.getInstance().getSchoolId();
        long userId =UserManager.Companion.getInstance().getLongUserId();

        // An id of zero is read as no logged-in user, and the caller then gets null instead of a
        // shared path; with school 12 and user 34 the result ends in /12/databases/<package>/34.
        if (schoolId==0||userId==0){
            return null;
        }

         startPath+=File.separator+schoolId+File.separator+ DIR_DATABASE + File.separator+ XhBaseApplication.getXhBaseApplication().getPackageName()+ File.separator + userId;

        return startPath;
    }

    public static String getLocalPathForLecture(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String localPathPostFix = getMD5FromServerPath(filePath);
        String localPath = FileUtils.getFileCachePath() + File.separator + "lecture" + File.separator;
        localPath += localPathPostFix + ".le";
        return localPath;
    }


    /**
     * 获取缓存路径；
     * 路径为/xuehai/学校ID/filebases/packageName/cache
     *
     * @return
     */
    public static String getFileCachePath() {
        //获取sdcard
        String localPath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + DIR_XUEHAI;

        // Unlike the user-cache path, only the school id goes in here, so every user of one school
        // shares this cache folder.
        int schoolId =UserManager.Companion.getInstance().getSchoolId();

        localPath += File.separator + schoolId + File.separator + DIR_FILE
            + File.separator + XhBaseApplication.sPackageName + File.separator + DIR_CACHE;

        File dirs = new File(localPath);
        // mkdir creates only the last folder, so the call has an effect only once the parent
        // folders exist; callers still get the path back either way.
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        return localPath;
    }


    /**
     *  获取用户缓存路径
     * @return
     */
    public static String getUserFileCachePath() {
        //获取sdcard
        String localPath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + DIR_XUEHAI;

        int schoolId =UserManager.Companion.getInstance().getSchoolId();
        long userId =UserManager.Companion.getInstance().getLongUserId();

        // Same layout as the shared cache path with the user id appended, so answers, notes,
        // images and handwriting are kept apart per user.
        localPath += File.separator + schoolId + File.separator + DIR_FILE
                + File.separator + XhBaseApplication.sPackageName + File.separator + DIR_CACHE + File.separator + userId;

        File dirs = new File(localPath);
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        return localPath;
    }

    /**
     * 获取作答路径
     *
     * @return
     */
    public static String getAnswerFilesDirPath() {
        return getUserFileCachePath() + File.separator + DIR_ANSWER_FILES;
    }

    /**
     * 获取作答路径
     *
     */
    public static String getAnswerFileSavePath(String serverPath) {
        // The local file keeps the server file name, so two URLs ending in the same name map to
        // one local file.
        String localPath = getAnswerFilesDirPath() + File.separator + getFileNameByUrl(serverPath);
        return localPath;
    }


    public static String getMD5FromServerPath(String serverPath) {
        if (TextUtils.isEmpty(serverPath)) {
            return "";
        }

        int startIndex = serverPath.lastIndexOf('/');
        int endIndex = serverPath.lastIndexOf('.');

        startIndex++;
        // A path that ends in a slash leaves nothing after it, so an empty name is returned.
        if (startIndex >= serverPath.length()) {

            return "";
        }
        // This also covers a URL with no dot (endIndex is -1) and one whose only dot comes before
        // the last slash, such as "a.b/c"; both return "".
        if (startIndex > endIndex) {
            return "";
        }

        String name = serverPath.substring(startIndex, endIndex);
        return name;
    }


    /**
     * 获取mmkv路径
     *
     * @return
     */
    public static String getMMKVPath() {
        // The result ends with a separator, so callers can append a file name directly.
        String path = getBaseFilePath()
                + File.separator + "mmkv" + File.separator;
        return path;
    }

    /**
     * 存储根路径
     *
     * @return
     */
    public static String getBaseFilePath() {
        String localPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + DIR_XUEHAI;

        int schoolId = UserManager.Companion.getInstance().getSchoolId();
        long userId = UserManager.Companion.getInstance().getLongUserId();

        // Lies under filebases but beside the cache folder, as
        // root/xuehai/schoolId/filebases/packageName/userId.
        localPath += File.separator + schoolId + File.separator + DIR_FILE
                + File.separator + XhBaseApplication.sPackageName + File.separator + userId;

        File dirs = new File(localPath);
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        return localPath;

    }


    /**
     * Keeps the whole last segment with its extension, so "/x/y/track.mp3" gives "track.mp3", and
     * a path ending in '/' gives "".
     */
    private static String getListenerPostFixFromDbPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        int idx = path.lastIndexOf('/');

        idx++;
        if (idx >= path.length()) {

            return "";
        }

        String name = path.substring(idx);
        return name;
    }

    /**
     * Listening files share the school-wide cache path rather than the per-user one.
     */
    public static String getLocalPathForListener(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String localPathPostFix = getListenerPostFixFromDbPath(filePath);
        String localPath = FileUtils.getFileCachePath() + File.separator + "listening" + File.separator;
        localPath += localPathPostFix;
        return localPath;
    }

    public static String getGlideCacheDirPath(){
        String path = FileUtils.getFileCachePath() + File.separator + DIR_GLIDE_CACHE;
        return path;
    }

    /**
     * 获取笔记路径
     *
     * @return
     */
    public static String getNotePath() {
        String notePath = getUserFileCachePath() + File.separator + DIR_NOTE_CACHE;
        return notePath;
    }

    public static String getLocalLogPath() {
        String localLog = getBaseFilePath() + File.separator + DIR_LOCAL_LOG;
        return localLog;
    }

    /**
     * 获取手写路径
     */
    public static String getHandwritingPath() {
        String path = getUserFileCachePath()
                + File.separator + DIR_HANDWRITING;
        return path;
    }

    /**
     * 删除文件
     *
     * @param path
     * @return
     */
    public static boolean deleteFile(String path) {
        // Returns false for an empty path, for a missing file and for a failed delete alike, so
        // callers cannot tell these cases apart.
        if (TextUtils.isEmpty(path))
            return false;
        boolean isDeleted = false;
        try {
            File file = new File(path);
            if (file.exists())
                isDeleted = file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
    }


    /**
     * 缓存的目录地址   /xuehai/学校ID/filebases/packageName/cache/userId/images/
     *
     * @return
     */
    public static String getLocalImageCachePath() {
        // The trailing separator means the temp path below can append its folder name without
        // adding one.
        return FileUtils.getUserFileCachePath() + File.separator + DIR_IMAGE + File.separator;
    }

    /**
     * /xuehai/学校ID/filebases/packageName/cache/userId/images/temp/
     *
     * @return
     */
    public static String getLocalImageCacheTempPath() {
        return FileUtils.getLocalImageCachePath() + DIR_IMAGE_TEMP + File.separator;
    }


    /**
     * The result mirrors whether the image folder exists or was made; the write is still attempted
     * after a failed mkdirs and then fails with an IOException that also yields false.
     */
    public static boolean saveBitmap(String fileName, Bitmap b) {
        boolean r = false;

        String path = getLocalImageCachePath();
        File folder = new File(path);
        boolean succ = true;
        if (!folder.exists()) {
            succ = folder.mkdirs();
        }
        r = succ;
        File f = new File(folder, fileName);

        try (FileOutputStream fos = new FileOutputStream(f)) {
            // JPEG at quality 80 is written whatever the file name's extension is, so a name
            // ending in .png still holds JPEG data.
            b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {
            r = false;
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Returns the saved file's path, or null when writing failed.
     */
    public static String saveBitmapToLocal(String fileName, Bitmap bitmap) {

        String path = getLocalImageCachePath();
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {

            e.printStackTrace();
            // Nothing was saved, so there is no path to give.
            return null;
        }

        return file.getPath();
    }

    /**
     * split drops trailing empty strings, so "a/b/" yields "b", while "/" splits into an empty
     * array and takes the else branch.
     */
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] t = url.split("/");
        if (t.length > 0) {
            return t[t.length - 1];
        } else {
            return "";
        }

    }

    /**
     * 读取文件
     *
     * @param file
     * @return
     */
    public static String readFromFile(File file) {
        // Lines are appended without their line breaks, so a two-line file "a" and "b" reads as
        // "ab"; on an IOException the text read so far is returned.
        StringBuilder result = new StringBuilder();
        try {
            //有JDK7特性编译
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                String s = null;
                while ((s = br.readLine()) != null) {//使用readLine方法，一次读一行
                    result.append(s);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Returns "" for an empty path or missing file and null on any read error, so callers must
     * handle both.
     */
    public static String readString(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return "";
            }
            byte[] buffer;
            // 读取后关闭FileInputStream，出错时也关闭
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // The buffer is sized from available(), which for a local file is the number of
                // bytes left, and filled with a single read call.
                int size = inputStream.available();

                // byte数组用于存放FileInputStream字节流
                buffer = new byte[size];

                // 读取FileInputStream内容到buffer字节数组中
                inputStream.read(buffer);
            }


            // 返回对应字符编码的字符串
            return new String(buffer, "UTF-8");
        } catch (Exception err) {
            return null;
        }
    }

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return file.exists();


    }

    /**
     * @param data
     * @param fullSaveFilePath 要保存文件路径 带文件名的路径名
     * @return
     */
    public static String saveString(String data, String fullSaveFilePath) {
        // A null value is written as an empty file rather than skipped.
        try {
            if (data == null) {
                data = "";
            }
            // The target comes from getFile, which falls back to a random .json name under the
            // base path when the given path has no usable folder part.
            File f = getFile(fullSaveFilePath);

            try (FileOutputStream fout = new FileOutputStream(f)) {
                byte[] bytes = data.getBytes("UTF-8");
                fout.write(bytes);
            }
            return f.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Splits at the last separator: "/a/b.json" gives folder "/a" and name "/b.json", and new
     * File(folder, name) joins them back into /a/b.json.
     */
    private static File getFile(String fullSaveFilePath) {
        String path = null;
        String fileName = null;
        if (!TextUtils.isEmpty(fullSaveFilePath)) {
            int i = fullSaveFilePath.lastIndexOf(File.separator);
            // i > 0 rejects a name with no separator (i = -1) and one whose only separator is at
            // the start, such as "/b.json", so both take the fallback.
            if (i >  0 && i < fullSaveFilePath.length()) {
                path = fullSaveFilePath.substring(0, i);
                fileName = fullSaveFilePath.substring(i);
            }
        }

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            //没有参数 或路径无效
            path = getBaseFilePath();
            Random random = new Random();
            // The fallback name is the last eight digits of the current millis, an underscore and
            // a random number below 100000000, such as 12345678_4242.json.
            fileName = (System.currentTimeMillis() % 100000000) + "_" + random.nextInt(100000000) + ".json";
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(path, fileName);
        return f;
    }

    /**
     * The scheme group is optional, so "://x" also matches; matches() needs the whole string to
     * fit, so any whitespace after the scheme fails it.
     */
    private static final Pattern HTTP_PATTERN = Pattern
            .compile("^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+");

    /**
     * 判断是否为http/https/ftp/rtsp/mms链接
     */
    public static boolean checkIsUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return HTTP_PATTERN.matcher(str).matches();
    }

    /**
     * 写入SD卡
     */
    public static boolean write2SD(File file, byte[] bytes) {
        // Returns true only when the bytes were written; null bytes, unmounted storage, too little
        // free space and IO errors all give false.
        boolean flag = false;
        if (bytes == null) {
            return flag;
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        // Parent folders are made before the mounted-storage check, so they can exist even when
        // nothing is written.
        if (!file.exists()) {
            File parent = file.getParentFile();
            parent.mkdirs();
        }

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {// 如果sd卡已挂载
                long size = bytes.length;
                long blocks = getSDAvailableSize();
                // A write needs strictly fewer bytes than are free; with 4096 free bytes a
                // 4096-byte array is refused.
                if (size < blocks) {// 如果剩余存储空间大于文件大小
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    bos.write(bytes);
                    bos.flush();
                    flag = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;

    }

    /**
     * 获取SD卡剩余空间大小
     */
    private static long getSDAvailableSize() {
        // Returns 0 when storage is not mounted; otherwise free bytes are block size times
        // available blocks, such as 4096 × 1000 = 4,096,000.
        long blockSize = 0;
        long blocks = 0;
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (flag) { // 判断SD卡是否存在
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            blockSize = sf.getBlockSize();
            blocks = sf.getAvailableBlocks();
        }
        return blockSize * blocks;
    }


    /**
     * 写入笔记文件
     *
     * @param json
     * @return
     */
    public static String writeHandWrite2File(String json) {
        // The file name is the current millis, "tmp", the 32-character hash of the JSON and ".hw",
        // so the same JSON saved twice gets two files.
        String md5 = getMD5Str(json);
        String path = getHandwritingPath();
        File file = new File(path + File.separator + System.currentTimeMillis() + "tmp" + md5 + ".hw");
        boolean isSuccess = FileUtils.write2SD(file, json.getBytes());
        Log.e("FileUtils", "笔记文件创建状态:" + isSuccess);
        // The path is returned even when write2SD failed, so callers must check that the file
        // exists.
        return file.getAbsolutePath();
    }

    /**
     * 写入笔记文件
     *
     * @param json
     * @param path 指定保存的路径
     * @return
     */
    public static String writeHandWrite2File(String json, String path) {
        // Only a null or empty path falls back to a generated name in the handwriting folder; any
        // other path is used exactly as given.
        if (path == null || "".equals(path)) {
            String md5 = getMD5Str(json);
            String defaultPath = getHandwritingPath();
            path = defaultPath + File.separator + System.currentTimeMillis() + "tmp" + md5 + ".hw";
        }
        File file = new File(path);
        boolean isSuccess = FileUtils.write2SD(file, json.getBytes());
        Log.e("FileUtils", "笔记文件创建状态:" + isSuccess);
        return file.getAbsolutePath();
    }

    /**
     * 获取字符串的md5值
     *
     * @param str
     * @return
     */
    public static String getMD5Str(String str) {
        // Hashes the UTF-8 bytes with MD5 and renders them as lowercase hex, two characters per
        // byte, so the result is always 32 characters long.
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // A missing MD5 algorithm ends the process instead of returning, so the digest line
            // below never runs with a null digest from that path.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // toHexString drops leading zeros, so a byte of 0x0A gives "a", and the "0" prefix
            // pads it to "0a" to keep each byte two characters wide.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString().toLowerCase();
    }


    /**
     * 创建文件
     *
     * @param strPath
     * @return
     */

    public static File createFile(String strPath, String fileName) {
        // Creates the folders but not the file itself; the returned File may not exist yet.
        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        File retFile = new File(strPath + File.separator + fileName);
        return retFile;
    }

    /**
     * A file is removed only when it is more than this many whole days old, so 15 days qualifies
     * and 14.9 days does not.
     */
    private static final int DAYS = 14;

    /**
     * Starts from the current user's handwriting folder, so files of other users are left alone.
     */
    public static void clearTwoWeekAgo() {
        File f = new File(getHandwritingPath());
        deleteFiles(new Date(), f);
    }

    /**
     * Children are handled before their folder, so a folder emptied this way can be deleted in the
     * same pass; File.delete removes a folder only when it is empty.
     */
    private static void deleteFiles(Date now, File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File item : files
                    ) {
                        deleteFiles(now, item);
                    }

                }
            }
            // The same age test applies to folders, including the handwriting root itself when it
            // is old and empty.
            long lastModified = f.lastModified();
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(lastModified);

            Date target = ca.getTime();

            long betweenDays = getDistDates(now, target);

            if (betweenDays > DAYS) {
                f.delete();
            }

        }
    }

    /**
     * 两个时间相差的天数
     */
    private static long getDistDates(Date startDate, Date endDate) {

        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        long time1 = c.getTimeInMillis();

        c.setTime(endDate);
        long time2 = c.getTimeInMillis();

        // Whole-day division truncates, and the absolute value makes the order of the two dates
        // irrelevant; 36 hours apart gives 1.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Math.abs(between_days);
    }


    public static void copyFile(File source, File dest) throws IOException {
        if (dest.exists()) {
            dest.createNewFile();
        }
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(dest).getChannel();
            out.transferFrom(in, 0, in.size());
        } finally {
            // A channel that never opened is null; the error that stopped it is what callers get.
            if (in != null) in.close();
            if (out != null) out.close();
        }
        // The source is deleted once the copy has succeeded, so callers get a move rather than a
        // copy, and a failed copy keeps the source.
        source.delete();
    }


    /**
     * 获取图标存储路径
     *
     * @return
     */
    public static String getIconsPath() {
        // Icons sit beside the log and mmkv folders under the per-user base path, not under the
        // cache folder.
        String localPath = getBaseFilePath() + File.separator + DIR_ICONS;

        File dirs = new File(localPath);
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        return localPath;
    }

    /**
     * Maps a URL to a file in the shared cache, always naming it with a ".9" before its extension.
     */
    public static String getCachePath(String fileUrl) {

        if (TextUtils.isEmpty(fileUrl)) {
            return "";
        }

        int startIndex = fileUrl.lastIndexOf('/');
        int endIndex = fileUrl.lastIndexOf('.');

        startIndex++;
        if (startIndex >= fileUrl.length()) {
            return "";
        }

        if (startIndex > endIndex) {
            return "";
        }

        String localPathPostFix = FileUtils.getFileCachePath() + File.separator;

        boolean isNinePatch = fileUrl.contains(".9.");
        if (isNinePatch) {
            localPathPostFix += fileUrl.substring(startIndex);
        } else {
            localPathPostFix += fileUrl.substring(startIndex, endIndex) + ".9" + fileUrl.substring(endIndex);
        }
        return localPathPostFix;
    }


    /**
     * Uses the same naming rule as getCachePath but places the file in the per-user icons folder,
     * which getIconsPath creates if its parent exists.
     */
    public static String getLocalPath(String fileUrl) {

        if (TextUtils.isEmpty(fileUrl)) {
            return "";
        }

        int startIndex = fileUrl.lastIndexOf('/');
        int endIndex = fileUrl.lastIndexOf('.');

        startIndex++;
        if (startIndex >= fileUrl.length()) {
            return "";
        }

        if (startIndex > endIndex) {
            return "";
        }

        String localPathPostFix = FileUtils.getIconsPath() + File.separator;

        boolean isNinePatch = fileUrl.contains(".9.");
        if (isNinePatch) {
            localPathPostFix += fileUrl.substring(startIndex);
        } else {
            localPathPostFix += fileUrl.substring(startIndex, endIndex) + ".9" + fileUrl.substring(endIndex);
        }
        return localPathPostFix;
    }
}
