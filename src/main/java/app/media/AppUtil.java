/*
 * Static helpers for a painting app. They build paths to each painting's files inside the app's
 * private files directory, read and write text files and a "config" subfolder, and clean up an SVG
 * document read from disk. They also copy a video into the public gallery through MediaSaver and
 * read flags from PrefUtil and the PurchaseStore singleton. isVip lazily fills the shared
 * PurchaseStore.preferences field, and getHintText and getBucketText consult it before falling
 * back to the counts in UserAssetsBox. Most failures are absorbed: readers return "" or null,
 * writers print the stack trace, and messages go to logMessage, which discards them.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.billing.PurchaseStore;
import app.notify.ChannelSettings;

import com.velmero.painting.orm.UserAssetsBox;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class AppUtil {

    /**
     * Returns the whole file with each line followed by "\n", so lines "a" and "b" come back as
     * "a\nb\n". A directory or a missing file yields "", and a read error yields whatever lines
     * were read before it.
     */
    public static String readFile(String fileName)  {
        String content = "";
        File tableFile = new File(fileName);
        // A directory path returns "" at once, while a missing path falls through and is caught
        // below as FileNotFoundException.
        if (tableFile.isDirectory()) {
            AppUtil.logMessage("The File doesn't not exist.");
            return content;
        }
        try {
            InputStream tableInput = new FileInputStream(tableFile);
            InputStreamReader tableReader = new InputStreamReader(tableInput);
            BufferedReader tableBufferedReader = new BufferedReader(tableReader);
            String line = "";
            while ((line = tableBufferedReader.readLine()) != null) {
                content += line + "\n";
            }
            tableInput.close();
        } catch (FileNotFoundException e) {
            AppUtil.logMessage("The File doesn't not exist.");
        } catch (IOException e) {
            AppUtil.logMessage(e.getMessage());
        }

        return content;
    }

    /**
     * Joins lines with no separator, so a file "a\nb" becomes "ab". Unlike readFile it throws,
     * including the FileNotFoundException from the stream opened before the try; openDecryptedSvg
     * catches this.
     */
    public static String readFileLines(String fileName) throws Exception {
        File fi = new File(fileName);
        InputStreamReader read = new InputStreamReader(new FileInputStream(fi));
        String ss;
        String content = "";
        // try-with-resources closes the BufferedReader, which also closes the reader and file
        // stream it wraps.
        try (BufferedReader in = new BufferedReader(read)) {
            while ((ss = in.readLine()) != null) {
                content += ss;
            }
        }

        return content;
    }

    /**
     * Copies a finished video into the public gallery under the name built by
     * MediaSaver.getVideoSavePath. Every exception is printed and not passed on.
     */
    public static void copyFile(Context context, String oldPath, String fileName) {
        try {
            // From Android 10 the copy goes through MediaStore instead of a direct file path, and
            // this method does nothing more.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaSaver.saveVideoToMediaStore(context, oldPath, fileName);
                return;
            }
            String newPath = MediaSaver.getVideoSavePath(fileName);

            File oldFile = new File(oldPath);
            // These checks only log. The copy below is attempted in every case, and a failing open
            // lands in the outer catch.
            if (!oldFile.exists()) {
                logMessage("copyFile:  oldFile not exist." + oldPath);
            } else if (!oldFile.isFile()) {
                logMessage("copyFile:  oldFile not file." + oldPath);
            } else if (!oldFile.canRead()) {
                logMessage("copyFile:  oldFile cannot read." + oldPath);
            }

            try (FileInputStream fileInputStream = new FileInputStream(oldPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                // Copies in 4 KB chunks until read returns -1 at end of file, writing only the
                // bytes actually read in the last partial chunk.
                byte[] buffer = new byte[1024 * 4];
                int length;
                while ((length = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
            }

            // Asks the media scanner to index the new file so gallery apps list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Log output is disabled; messages are discarded.
    public static void logMessage(String message) {
        if (message == null){
            return;
        }
        if (message.length() <=0) {

        }
    }

    /**
     * Each painting has its own folder named after paintingName under getFilesDir(). This getter
     * and the four below differ only in the fixed file name inside it; for a painting named p1
     * this gives filesDir/p1/5.jpg.
     */
    public static String getImageFilePath(Context context, String paintingName) {
        String filePath = context.getFilesDir() +
                File.separator +
                paintingName +
                File.separator +
                "5.jpg";
        return filePath;
    }

    /**
     * Deletes filePath + separator + fileName if it exists; the boolean returned by delete is
     * ignored.
     */
    public static void deleteFileIn(String filePath, String fileName) {
        String fullPath = filePath+File.separator+fileName;
        File f = new File(fullPath);
        if (f.exists()) {
            f.delete();
        }
    }

    public static String getPngFilePath(Context context, String paintingName) {
        String filePath = context.getFilesDir() +
                File.separator +
                paintingName +
                File.separator +
                "3.png";
        return filePath;
    }

    public static String getVideoFilePath(Context context, String paintingName) {
        String filePath = context.getFilesDir() +
                File.separator +
                paintingName +
                File.separator +
                "5.mp4";
        return filePath;
    }

    public static String getDataFilePath(Context context, String paintingName) {
        String filePath = context.getFilesDir() +
                File.separator +
                paintingName +
                File.separator +
                "1.data";
        return filePath;
    }

    public static String getAltDataFilePath(Context context, String paintingName) {
        String filePath = context.getFilesDir() +
                File.separator +
                paintingName +
                File.separator +
                "2.data";
        return filePath;
    }

    public static boolean isAdsRemoved(Context context) {
        // Any nonzero stored value counts as removed, and a missing key reads as 0 and so as
        // false.
        int removed = PrefUtil.getInt(context, "sp:remove:ads", 0);
        if (removed == 0) {
            return false;
        }
        return true;
    }

    public static boolean isPaintingUser(Context context) {
        // The value is held as Object and type-checked, so anything other than a non-null Boolean
        // gives false.
        Object b = PrefUtil.getBoolean(context, "sp:user:painting", false);
        if (b != null && b instanceof Boolean) {
            return (Boolean) b;
        }
        return false;
    }

    public static boolean isWinAdEnabled(Context context) {
        // Same pattern as isPaintingUser, for the sp:win:ad key.
        Object b = PrefUtil.getBoolean(context, "sp:win:ad", false);
        if (b != null && b instanceof Boolean) {
            return (Boolean) b;
        }
        return false;
    }

    public static String getTodayDate() {
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Joined with "/" without zero padding, in the default time zone. The month part is
        // Calendar.MONTH, which runs 0 to 11.
        String today = mYear + "/" + mMonth + "/" + mDay;
        return today;
    }

    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static boolean isVip(Context context) {
        // With a non-null context, the first call fills the shared PurchaseStore.preferences from
        // the "gpb_preference" file, so later readers of that field see it. With a null context
        // vip stays false.
        PurchaseStore store = PurchaseStore.getInstance();
        boolean vip = false;
        if (context != null) {
            if (store.preferences == null) {
                store.preferences = context.getSharedPreferences("gpb_preference", Context.MODE_PRIVATE);
            }
            // Purchases are stored under their Base64-encoded key.
            vip = store.preferences.contains(
                    Base64.encodeToString("vip".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        }
        return vip;
    }

    public static String getHintText(Context context) {
        // A VIP sees "∞" and a zero or negative hint count shows "+". Any other count shows its
        // digits, so 3 gives "3".
        if (isVip(context)) {
            return "∞";
        }
        int hint = UserAssetsBox.getUserAssets().getHint();
        if (hint <= 0) {
            return "+";
        }
        return String.valueOf(hint);
    }

    public static String getBucketText(Context context) {
        // Same rule as getHintText, applied to the bucket count.
        if (isVip(context)) {
            return "∞";
        }
        int bucket = UserAssetsBox.getUserAssets().getBucket();
        if (bucket <= 0) {
            return "+";
        }
        return String.valueOf(bucket);
    }

    /**
     * Reads filesDir/config/configFile line by line, each line ending in "\n". A directory returns
     * null, while a missing file returns "" after the FileNotFoundException is caught.
     */
    public static String readConfig(Context context, String configFile) {
        String content = "";

        String filePath = context.getFilesDir() +
                File.separator +
                "config" +
                File.separator +
                configFile;

        File tableFile = new File(filePath);
        if (tableFile.isDirectory()) {
            AppUtil.logMessage("The File doesn't not exist.");
            return null;
        }
        try {
            InputStream tableInput = new FileInputStream(tableFile);
            InputStreamReader tableReader = new InputStreamReader(tableInput);
            BufferedReader tableBufferedReader = new BufferedReader(tableReader);
            String line = "";
            while ((line = tableBufferedReader.readLine()) != null) {
                content += line + "\n";
            }
            tableInput.close();
        } catch (FileNotFoundException e) {
            AppUtil.logMessage("The config "+configFile+" doesn't not exist.");
        } catch (IOException e) {
            AppUtil.logMessage(e.getMessage());
        }

        return content;
    }

    /**
     * Creates the config folder on demand and replaces the file with content encoded in the
     * platform default charset. Errors are only printed.
     */
    public static void writeConfig(Context context, String configFile, String content) {

        String filePath = context.getFilesDir() +
                File.separator +
                "config";
        File f = new File(filePath);
        if (!f.exists()) {
            // mkdirs also creates any missing parent folders.
            f.mkdirs();
        }

        filePath = filePath + File.separator + configFile;

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here svgPath is a full path, not a name under the config directory. Because readFileLines
     * drops line breaks, the whole document arrives as one line. Returns null on every failure.
     */
    public static InputStream openDecryptedSvg(String paintingName, String section, Context context, String svgPath) {
        try {
            String xml = readFileLines(svgPath);
            // readFileLines cannot return null here, so this branch handles an empty file; a
            // missing file throws and ends in the catch below.
            if (xml == null || "".equals(xml)) {
                EventLogger.logPaintingEvent(context, "play_fail_decrypt", paintingName, section, "empty", xml);
                return null;
            }

            // Trimming first lets a file with trailing whitespace still pass the endsWith check.
            xml = xml.trim();
            if (!xml.endsWith("</svg>")) {
                // indexOf finds the first "</svg>", so anything after the first closing tag is
                // cut. The 6 is the length of "</svg>", which keeps the tag itself:
                // "<svg>..</svg>xx" keeps everything through "</svg>".
                int lastPos = xml.indexOf("</svg>");
                if (lastPos == -1) {
                    // The event carries at most the last 250 characters, the tail where the
                    // closing tag was expected, and the file is then deleted.
                    String reason = xml.length() > 250 ? xml.substring(xml.length() - 250) : xml;
                    EventLogger.logPaintingEvent(context, "play_fail_decrypt", paintingName, section, "</svg>", reason);
                    deleteFile(svgPath);
                    return null;
                } else {
                    AppUtil.logMessage("decrypt end error:"+xml.substring(lastPos));
                    xml = xml.substring(0, lastPos+6);
                }
            }
            if (!xml.startsWith("<svg")) {
                // Text before the first "<svg" is dropped, so "xx<svg ...>" becomes "<svg ...>".
                // With no "<svg" at all, the first 250 characters are logged and the file is
                // deleted.
                int beginPos = xml.indexOf("<svg");
                if (beginPos == -1) {
                    String reason = xml.length() > 250 ? xml.substring(0, 250) : xml;
                    EventLogger.logPaintingEvent(context, "play_fail_decrypt", paintingName, section, "<svg", reason);
                    deleteFile(svgPath);
                    return null;
                } else {
                    AppUtil.logMessage("decrypt start error:"+xml.substring(0, beginPos));
                    xml = xml.substring(beginPos);
                }
            }
            // getBytes uses the platform default charset, and the caller receives an in-memory
            // stream that holds no file open.
            InputStream isr = new ByteArrayInputStream(xml.getBytes());
            return isr;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing file, is reported with its message and stack
            // trace and turns into null.
            EventLogger.logPaintingEvent(context, "play_fail_decrypt", paintingName, section, "catch", e.getMessage()+":"+ EventLogger.getStackTraceString(e));
            AppUtil.logMessage("getInputStreamFromFile:" + e.getLocalizedMessage());
            return null;
        }
    }

    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
    }

    public static void unlockVip(Context context) {
        // Marks "vip" as purchased through PurchaseStore; isVip reads purchases from that store's
        // preferences.
        PurchaseStore.getInstance().markPurchased(context, "vip");
    }

    public static void recordWatchedVideo(Context context, String paintingKey) {
        // Appends "|" plus the key to a single string preference. Starting empty, watching a and
        // then b gives "|a|b", and a repeated key is appended again.
        String before = PrefUtil.getString(context, "sp:watch:video");
        if (before == null) {
            before = "";
        }
        before = before + "|" + paintingKey;
        PrefUtil.putString(context, "sp:watch:video", before);
    }

    public static int getScreenWidth(Activity act) {
        // Without an activity, a fixed width of 1080 pixels is returned.
        if (act == null) {
            return 1080;
        }
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Reads an asset as one string with its line breaks removed. Any failure, including a missing
     * asset, returns "".
     */
    public static String readAsset(Context context, String fileName) {
        String content = "";
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream tableInput = context.getResources().getAssets().open(fileName)) {
            InputStreamReader tableReader = new InputStreamReader(tableInput);
            BufferedReader tableBufferedReader = new BufferedReader(tableReader);

            String line = "";
            while ((line = tableBufferedReader.readLine()) != null) {
                content += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return content;
    }

    /**
     * With tint, a mutated copy of the drawable tinted in the color; without, the drawable itself.
     */
    public static Drawable tintDrawable(Drawable drawable, int color, boolean tint) {
        if (drawable == null || !tint) {
            return drawable;
        }
        // mutate() gives the drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. The DrawableCompat wrapper applies the tint on older
        // Android versions too.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * The reminder channel. Its id is fixed, so every push lands in one channel; the name falls
     * back to "Reminder" when the caller has none.
     */
    public static ChannelSettings createChannelSettings(String name, String description) {
        // ChannelSettings is created as an empty anonymous subclass, and each field is then set
        // directly.
        ChannelSettings settings = new ChannelSettings() {
        };
        settings.channelId = "reminder";
        settings.channelName = name == null || "".equals(name) ? "Reminder" : name;
        settings.channelDescription = description;
        // Default importance and priority, with vibration turned on.
        settings.importance = NotificationManagerCompat.IMPORTANCE_DEFAULT;
        settings.vibrationEnabled = true;
        settings.priority = NotificationCompat.PRIORITY_DEFAULT;
        return settings;
    }
}
