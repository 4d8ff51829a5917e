/*
 * Saves bitmaps and videos to the shared gallery. saveBitmap applies an optional background
 * overlay and watermark, then writes a PNG file to a path below Android 10, or a JPEG through
 * saveBitmapToMediaStore from 10 on. exportPainting feeds it the painting's stored image and
 * records the export path. Videos go through saveVideoToMediaStore, and both MediaStore writers
 * call findMediaUri to detect an entry with the same display name. Target names come from
 * getImageSavePath and getVideoSavePath, which strip "Color_" or "OilTM_" and create the save
 * directory.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.velmero.painting.R;
import com.velmero.painting.orm.OilPaintDBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaSaver {

    /**
     * The passed bitmap is recycled in finally unless flipped is set; in that case the overlay
     * copy is recycled instead. Below Android 10 imageFile is the target path; from 10 only its
     * last path segment is used as the display name. A failure is printed and rethrown.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String imageFile, boolean flipped, boolean watermark) throws IOException {
        // Tracks the bitmap actually written, so finally can recycle it, including the watermark
        // copy, on every path.
        Bitmap outputBitmap = null;


        try {
            if (flipped) {
                // overlayBitmap returns null when either bitmap is null or recycled, and in that
                // case there is nothing left to save.
                bitmap = overlayBitmap(bitmap, BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_bg));
            }

            if (watermark) {
                outputBitmap = addWatermark(bitmap, BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark));
            } else {
                // Without a watermark, outputBitmap and bitmap are the same object; the isRecycled
                // check in finally keeps it from being recycled twice.
                outputBitmap = bitmap;
            }

            File imgFile = new File(imageFile);
            // The old file is deleted on every Android version, even though from 10 the new image
            // goes to MediaStore instead.
            if (imgFile.exists()) {
                imgFile.delete();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               saveBitmapToMediaStore(context, outputBitmap, imageFile);
            } else {
                try (FileOutputStream filecon = new FileOutputStream(imgFile)) {
                    // PNG is lossless, so the quality value 60 has no effect here.
                    if (!outputBitmap.compress(Bitmap.CompressFormat.PNG, 60, filecon)) {
                        throw new IOException("Failed to compress bitmap.");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (outputBitmap != null) {
                outputBitmap.recycle();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Saves as JPEG under DCIM/Flower Color by Number and returns the new content Uri. On
     * failure the inserted row is deleted so no empty entry remains, and the exception is
     * rethrown.
     */
    public static Uri saveBitmapToMediaStore(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull String fileName) throws IOException {
        final ContentResolver resolver = context.getContentResolver();
        String path = getAlbumDirectory();
        String imageName = "";
        Uri insertedUri = null;
        OutputStream outputStream = null;
        try {
            // Keeps the text after the last "/": "a/b/c.png" gives "c.png", and a name with no "/"
            // is kept whole because lastIndexOf returns -1.
            imageName = (String) fileName.subSequence(fileName.lastIndexOf("/") + 1, fileName.length());

            final ContentValues contentValues = new ContentValues();

            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // findMediaUri matches with LIKE, so a name already present gets the EventLogger.randomPrefix(3)
            // prefix. "%" and "_" in the name act as wildcards in that check.
            if (findMediaUri(context, false, imageName) != null) {
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, EventLogger.randomPrefix(3) + imageName);
            } else {
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            }
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            // RELATIVE_PATH places the entry in the DCIM folder given by getAlbumDirectory.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

            insertedUri = resolver.insert(imageUri, contentValues);
            if (insertedUri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            outputStream = resolver.openOutputStream(insertedUri);
            // JPEG data at quality 60 is written straight into the new MediaStore entry.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream)) {
                throw new IOException("Failed to compress bitmap.");
            }

        } catch (IOException | RuntimeException e) {
            if (insertedUri != null) {
                resolver.delete(insertedUri, null, null);
            }
            throw e;
        } finally {
            // This close runs before either the rethrow or the return, so the entry's stream is
            // closed on both paths.
            if (outputStream != null) {
                outputStream.close();
            }
        }

        return insertedUri;
    }

    public static Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 != null && !bitmap1.isRecycled() && bitmap2 != null && !bitmap2.isRecycled()) {
            // The copy is a mutable ARGB_8888 bitmap so a Canvas can draw on it; bitmap1 itself is
            // left unchanged.
            Bitmap bitmap = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Rect dst = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            Rect src2 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
            // src2 covers all of bitmap2 and dst covers all of bitmap1, so bitmap2 is stretched to
            // fit: a 50×20 background over a 100×100 image is scaled to 100×100.
            canvas.drawBitmap(bitmap2, src2, dst, null);
            return bitmap;
        } else {
            return null;
        }
    }

    public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = watermark.getWidth();
        int wh = watermark.getHeight();
        //create the new blank bitmap
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //newb是w*h大小的图片
        Canvas cv = new Canvas(newb);

        // 在0,0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);
        // The watermark's top-left corner sits at (w − ww + 5, h − wh + 5), so its last 5 columns
        // and rows fall outside the canvas. With w = 1000 and ww = 200, x is 805 and the watermark
        // reaches 1005.
        cv.drawBitmap(watermark, w - ww + 5, h - wh + 5, null);
        //在src的右下角画入水印
        cv.save();
        //保存
        cv.restore();

        // newb is a new bitmap, and src is not recycled here.
        return newb;
    }

    public static String getAlbumDirectory() {
        // A relative path for MediaStore.RELATIVE_PATH, not an absolute directory.
        String path = Environment.DIRECTORY_DCIM + File.separator + "Flower Color by Number";
        return path;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int unit) {
        // A BitmapDrawable's bitmap is rescaled to unit × unit without filtering. Any other
        // drawable is drawn into a new square bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(), unit, unit, false);
        }
        Bitmap bitmap = null;
        // A non-positive unit gives a 1×1 bitmap, because createBitmap rejects zero or negative
        // sizes.
        if (unit <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(unit, unit, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, unit, unit);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Re-reads the painting's saved 5.jpg and writes it to imagePath. Returns false, and records
     * no export path, when the picture could not be read or written.
     */
    public static boolean exportPainting(Context context, String imagePath, String paintingKey, boolean exportWatermark) {
        try {

            // The source is the painting's stored image from AppUtil. saveBitmap recycles the
            // decoded bitmap, so it is not touched afterwards.
            String path = AppUtil.getImageFilePath(context, paintingKey);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            saveBitmap(context, bitmap, imagePath, false, exportWatermark);
            // update export path
            OilPaintDBHelper.updatePaintingItem(paintingKey, imagePath);

            //Send broadcast to cause gallery to refresh
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Uri findMediaUri(Context context, boolean isVideo, String mediaName) {
        Uri queryUri;
        // The image query names the column "_display_name" directly, while the video query uses
        // MediaStore's DISPLAY_NAME constant.
        String MEDIA_SELECTION = "_display_name LIKE ?";
        String[] MEDIA_PROJECTION = {MediaStore.Images.Media._ID};

        queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (isVideo) {
            MEDIA_SELECTION = MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?";
            queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        ContentResolver resolver = context.getContentResolver();
        String[] MEDIA_SELECTARGS = new String[]{mediaName};

        Cursor query = resolver.query(queryUri, MEDIA_PROJECTION,
                MEDIA_SELECTION, MEDIA_SELECTARGS, null);
        // Only the first matching row's _ID is used; an id of 42 gives EXTERNAL_CONTENT_URI +
        // "/42".
        query.moveToFirst();
        //query就是检索结果
        if (query.getCount() > 0) {
            //uri + "/" + id
            String fuName = MEDIA_PROJECTION[0];
            long id = query.getLong(query.getColumnIndex(fuName));
            query.close();
            return Uri.parse(queryUri.toString() + "/" + id);
        }

        query.close();
        return null;
    }

    /**
     * Copies a local video file into the gallery under the name from getVideoSavePath. All errors,
     * including those rethrown below, end in the outer catch and are printed.
     */
    public static void saveVideoToMediaStore(Context context, String oldPath, String fileName) {
        try {
            AppUtil.logMessage("MediaStore save video");

            final ContentResolver resolver = context.getContentResolver();
            OutputStream outputStream = null;
            Uri insertedUri = null;
            try {
                // getVideoSavePath also creates the save directory, and only its last path segment
                // becomes the display name.
                String newPath = getVideoSavePath(fileName);
                String imageName = (String) newPath.subSequence(newPath.lastIndexOf("/") + 1, newPath.length());

                String path = getAlbumDirectory();

                AppUtil.logMessage("path:" + path + ", fileName:" + imageName);

                final ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                // If a video with a matching name already exists, nothing is copied.
                Uri existingUri = findMediaUri(context, true, imageName);
                if (existingUri != null) {
                    return;
                }
                insertedUri = resolver.insert(videoUri, contentValues);
                if (insertedUri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
                outputStream = resolver.openOutputStream(insertedUri);
                if (outputStream == null) {
                    throw new IOException("Failed to get output stream.");
                }

                // The source is copied in 4 KB chunks into the entry's stream.
                try (FileInputStream fileInputStream = new FileInputStream(oldPath)) {
                    byte[] buffer = new byte[1024 * 4];
                    int length;
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                }
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                // On an I/O error, the half-written entry is deleted before the error is rethrown.
                if (insertedUri != null) {
                    resolver.delete(insertedUri, null, null);
                }
                throw e;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getImageSavePath(String fileName) {
        // A name such as "Color_12" gives saveDirectory/WolfBook_12.jpg.
        return getSaveDirectory() + "/WolfBook_" + stripFileNamePrefix(fileName) + ".jpg";
    }

    public static String getSaveDirectory() {
        // Below Android 10 the folder sits in Pictures, and from 10 in DCIM. In either case it is
        // created if missing.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getPath()+ File.separator + "Flower Color by Number";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getPath() + File.separator + "Flower Color by Number";
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path;
    }

    public static String stripFileNamePrefix(String fileName) {
        // Any "Color_" takes this branch. "x_Color_1" gives "x_1" and "Color_1" gives "1".
        // replace removes every occurrence.
        if (fileName.indexOf("Color_") >= 0) {
            return fileName.replace("Color_", "");
        }
        // Only one of the two rules applies: "Color_OilTM_1" becomes "OilTM_1". Names with neither
        // prefix come back unchanged.
        return fileName.replace("OilTM_", "");
    }

    public static String getVideoSavePath(String fileName) {
        // Uses the same naming as getImageSavePath, with ".mp4" as the extension.
        return getSaveDirectory() + "/" + "WolfBook_"  +stripFileNamePrefix(fileName) + ".mp4";
    }
}
