/*
 * Supplies a process-wide device identifier made of "adid" plus 16 letters or digits. On first use
 * the singleton looks for a stored value in system settings, then its SharedPreferences file, then
 * two files on external storage. If none is valid, it derives a new one from ANDROID_ID, the
 * telephony device ID or a random UUID. The resulting value is written back to all four places,
 * and getMID returns the cached value without touching storage again.
 */
package com.dravovex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dravovex.adsdk.Logcat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备信息工厂
 *
 */
public class DeviceIDFactory {
    private final String MID_PATH_TF_SYS = "/sys";

    private final String MID_PATH_TF_ZZ = "/Android/data/com.system.cache/device";
    private final String ZYMID_NAME = "MID.bin";

    private static final String TAG = "DeviceIDFactory";
    private static final String PREFS_FILE = "device_adid.xml";// 值存放在哪个空间
    private static final String PREFS_DEVICE_ID = "device_adid_key_0";
    private static volatile DeviceIDFactory mInstance;

    private final String strIdName = "_$$AD_UUID$$__";

    private static UUID uuid;

    private final String ID_TAG = "adid";

    /**
     * Runs once under the class lock, doing lookup, validation, generation and saving in that
     * order. Saving also runs when the ID was read back, which refreshes every copy.
     */
    private DeviceIDFactory(Context context) {
        synchronized (DeviceIDFactory.class) {
            mid = getDeviceID(context);

            if (!isValidDeviceID(mid)) {
                try {
                    mid = generateUUID(context);
                } catch (UnsupportedEncodingException e) {

                    // An UnsupportedEncodingException for the "utf8" charset name is rethrown
                    // unchecked, so singleton creation fails instead of leaving mid empty.
                    throw new RuntimeException(e);
                }
            }
            SaveUUID(context, mid);
        }
    }


    /**
     * Double-checked locking on the volatile mInstance; only the context passed on the first call
     * is used.
     */
    public static DeviceIDFactory getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DeviceIDFactory.class) {
                if (mInstance == null) {
                    mInstance = new DeviceIDFactory(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Field initialisers run before the constructor body, so this "" is set before the constructor
     * assigns mid, whatever the textual order.
     */
    private String mid = "";

    public String getMID() {
        Logcat.d(TAG, "mid:" + mid);
        return mid;
    }

    /**
     * 生产规则：由Android_ID（无效时用设备ID或随机值）生成UUID，用dealUUID的算法变成16位，
     * 再在前面拼上ID_TAG，组成20位。
     *
     * @param context
     * @return
     * @throws UnsupportedEncodingException
     */
    private String generateUUID(Context context)
            throws UnsupportedEncodingException {
        // 如果使用Android_ID
        final String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 排除已知的无效Android_ID及空值
        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID or device ID always
            // yields the same identifier; only the random fallback changes from run to run.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));

        } else {// 使用设备ID
            final String deviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId != null) {
                uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
            } else {
                uuid = UUID.randomUUID();
            }
        }

        // 获得16位的ID
        String strId = dealUUID(uuid.toString());
        // The four-character prefix plus 16 characters gives the 20-character form that
        // isValidDeviceID accepts.
        return ID_TAG + strId;
    }

    private void SaveUUID(Context context, String str) {
        // Null or empty values are never stored, so they cannot overwrite existing copies.
        if (str == null || str.equals("")) {
            return;
        }
        // 保存到系统数据库
        saveUUID(context, str);
        // 程序保存的uuid 存储在程序内部
        saveUUID(context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE), str);

        // The file copies write the mid field instead of str; in the constructor both hold the
        // same value.
        saveUUID(context, MID_PATH_TF_SYS, mid,
                ZYMID_NAME);
        saveUUID(context, MID_PATH_TF_ZZ, mid,
                ZYMID_NAME);

    }

    /**
     * 将UUID转换为16位的ID
     *
     * @param strUUID
     * @return
     */
    private String dealUUID(String strUUID) {

        String strRet = "";
        try {
            // Removing hyphens leaves the 32 hex digits of the UUID, of which the last 16 are
            // kept: "123e4567-e89b-12d3-a456-426614174000" gives "a456426614174000". Shorter input
            // is left-padded from the hex alphabet, and any exception yields "".
            String[] strAr = strUUID.split("-");
            String strTmp = "";
            for (String strSub : strAr) {
                strTmp += strSub;
            }

            if (16 > strTmp.length()) {
                strTmp = "0123456789abcdef" + strTmp;
            }

            strRet = strTmp.substring(strTmp.length() - 16);

        } catch (Exception e) {

        }
        return strRet;
    }

    /**
     * 获取机器id：先从系统数据库获取，再从程序内部保存获取，最后从SDcard获取
     *
     * @param context
     * @return
     */
    private String getDeviceID(Context context) {
        // 是否保存过数据，通过系统的数据库和程序内部
        String strMID = null;
        // 首先从系统的数据库里读出来。
        strMID = Settings.System.getString(context.getContentResolver(),
                strIdName);
        Logcat.d(TAG, "从系统数据库读取的mid为：" + strMID);
        // 从程序的特定空间下获取mDeviceUuid
        if (strMID == null) {
            // SharedPreferences are read only when system settings returned null. An empty system
            // value counts as present, so it skips all later sources, is returned as "" and then
            // regenerated.
            final SharedPreferences prefs = context.getSharedPreferences(
                    PREFS_FILE, Context.MODE_PRIVATE);
            final String id = prefs.getString(PREFS_DEVICE_ID, null);

            Logcat.d(TAG, "从软件缓存中读取的mid为：" + id);
            strMID = id;
            // SD卡里的MID
            if (strMID == null || strMID.equals("")) {
                // 获取SD卡的值
                strMID = getUUIDFrom_TF_File(context, MID_PATH_TF_SYS + "/"
                        + ZYMID_NAME);
                if (strMID == null || strMID.equals("")) {
                    // 获取SD卡的值
                    strMID = getUUIDFrom_TF_File(context, MID_PATH_TF_ZZ + "/"
                            + ZYMID_NAME);
                }

                Logcat.d(TAG, "从SD卡中读取的mid为：" + strMID);
            }
        }
        // Null from any source becomes "", which isValidDeviceID rejects.
        if (TextUtils.isEmpty(strMID)) {
            strMID = "";
        }
        return strMID;

    }

    /**
     * 验证平台保留字段是否合法。
     *
     * @param uuid
     * @return
     */

    private boolean isValidDeviceID(String uuid) {
        // Valid means exactly 20 characters, the "adid" prefix, and ASCII letters or digits in
        // positions 4 to 19; the loop leaves i equal to the length only when every such character
        // passes.
        if (uuid == null || uuid.length() != 20 || !uuid.startsWith("adid")) {
            return false;
        }

        int i = 4;
        for (; i < uuid.length(); i++) {
            if (!isAlpha(uuid.charAt(i))) {
                break;
            }
        }
        if (i < uuid.length()) {
            return false;
        }

        return true;
    }


    private void saveUUID(Context context, String str) {
        // 保存到系统文件
        try {
            // Writing Settings.System requires the WRITE_SETTINGS permission; a SecurityException
            // or any other failure is only logged, and the other copies are still written.
            Settings.System.putString(context.getContentResolver(), strIdName,
                    str);
        } catch (Exception e) {
            Logcat.w("UUID 无法存储至系统 " + e.getMessage());

        }
    }

    /**
     * 保存UUID
     *
     * @param prefs
     * @param uuid
     */
    private void saveUUID(SharedPreferences prefs, String uuid) {
        // commit writes synchronously, and its boolean result is not checked.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
    }

    /**
     * 保存到SDCard
     *
     * @param context
     * @param catalog
     * @param st
     * @param name
     */
    private void saveUUID(Context context, String catalog, String st,
                          String name) {
        // 判断是否有存储权限
        if (Util.checkPermissions(context)) {
            // Nothing is written without storage permission; open or write failures are printed
            // and skipped.
            String path = StorageUtils.getExternalStoragePath(context);

            // 校验目录是否存在
            File file = new File(path + "/" + catalog);
            if (!file.exists()) {
                file.mkdirs();

            }

            // 好，保存到SD卡
            File f = new File(path + "/" + catalog + "/" + name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                byte[] b = st.getBytes();
                out.write(b);
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * 从SDCard获取UUID
     *
     * @param context
     * @param filename
     * @return
     */
    private String getUUIDFrom_TF_File(Context context, String filename) {

        // The filename starts with "/" and is appended directly to the storage root. A missing
        // file or a read error returns "", and multi-line content is joined without separators.
        String path = StorageUtils.getExternalStoragePath(context);

        // 校验文件是否存在
        File file = new File(path + filename);
        if (!file.exists()) {

            return "";
        }

        try (FileReader fwriter = new FileReader(file);
             BufferedReader reader = new BufferedReader(fwriter)) {
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * 是否为字母或数字。
     *
     * @param ch
     * @return
     */
    public static boolean isAlpha(final char ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
                || (ch >= 'A' && ch <= 'Z');
    }

}
