/*
 * Utility methods for file paths, content/file URIs, media-store deletion and copying bytes from
 * assets or downloads to storage. The static helpers work on their own; writeFile, unizpGzipFile,
 * createExternalStorageDirectory and readFileFromAssetsAndWriteToLocal are instance methods
 * reached through the single eager instance from getInstance(). Subtitle data flows writeFile →
 * unizpGzipFile → deleteFile, which writes a compressed file, unpacks it next to itself and then
 * removes the compressed copy. Asset copying recurses through copyAssetFolder and copyAsset, and
 * both end in copyFile.
 */
package com.obroria.playerxtreme.model.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.model.bl.CodeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.videolan.libvlc.util.AndroidUtil;

public class FileUtils {


    /**
     * Created once when the class loads and returned unchanged by getInstance(); the private
     * constructor stops any other instances.
     */
    private static FileUtils ourInstance = new FileUtils();

    public static FileUtils getInstance() {
        return ourInstance;
    }

    private FileUtils() {
    }

    public static boolean canWrite(Uri uri) {
        boolean ret = false;
        if (uri != null) {
            if (TextUtils.equals(ContentResolver.SCHEME_FILE, uri.getScheme()))
                ret = canWrite(uri.toString());
            else if (TextUtils.equals(ContentResolver.SCHEME_CONTENT, uri.getScheme()))
                ret = canWrite(getPathFromURI(uri));
        }
        return ret;
    }

    public static boolean canWrite(String file_name) {
        boolean ret = false;
        if (file_name != null && file_name.startsWith("file://")) {
            file_name = file_name.substring(7);
        }
        if (file_name != null && file_name.startsWith("/")) {
            // Only absolute paths are considered; anything under
            // AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY counts as writable without touching the
            // file system.
            if (file_name.startsWith(AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY))
                ret = true;
            else if (!AndroidUtil.isKitKatOrLater) {
                File file = new File(file_name);
                ret = (file.exists() && file.canWrite());
            }
        }
        return ret;
    }

    public static Uri convertLocalUri(Uri uri) {
        if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_FILE) && uri.getPath().startsWith("/sdcard")) {
            String uri_str = uri.toString();
            // String.replace swaps every "/sdcard" in the whole URI string, not only the leading
            // one.
            uri_str = uri_str.replace("/sdcard", AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY);
            uri = Uri.parse(uri_str);
        }
        return uri;
    }


    public static Uri convertLocalUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Convert android file path to a regular path
     *
     * @param uri android media:/ uri
     * @return A regular path
     */
    public static String convertUriToLocal(String uri) {
        return Uri.parse(uri).getPath();
    }

    /**
     * Delete a file
     *
     * @param location File path or uri
     * @return true on success
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean deleteFile(String location) {
        boolean success = false;
        String path = Uri.decode(Strings.removeFileProtocole(location));
        // The media-store row whose DATA column equals the path is removed first, so the library
        // no longer lists the file even when it is missing on disk.
        if (AndroidUtil.isHoneycombOrLater) {
            ContentResolver r = PlayerExtremeApp.getAppContext().getContentResolver();
            String file_args[] = {path};
            int deleted = r.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", file_args);
            success = deleted > 0;
        }
        // success is OR-ed, so the result is true when either the media-store row or the file
        // itself was removed.
        File f = new File(path);
        if (f.exists())
            success |= f.delete();
        return success;
    }

    /**
     * Mirrors an asset directory into toPath, creating directories as it goes. Any failing entry
     * turns the result false, but the remaining entries are still copied; any exception returns
     * false.
     */
    public static boolean copyAssetFolder(AssetManager assetManager,
                                          String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;

            // An empty listing gives false, so an empty asset folder counts as a failed copy.
            if (files.length == 0) {
                res = false;
            } else {
                new File(toPath).mkdirs();
                for (String file : files) {
                    // Entries are sorted by name alone: a dot means file, no dot means subfolder,
                    // so a dotless file would be treated as a folder.
                    if (file.contains(".")) {
                        res &= copyAsset(assetManager,
                                fromAssetPath + "/" + file,
                                toPath + "/" + file);
                    }else{
                        res &= copyAssetFolder(assetManager,
                                fromAssetPath + "/" + file,
                                toPath + "/" + file);
                    }
                }
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies one asset to toPath. Both streams are handed to CodeUtils.close in finally, on
     * success and on failure alike.
     */
    private static boolean copyAsset(AssetManager assetManager,
                                     String fromAssetPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            out.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CodeUtils.close(in);
            CodeUtils.close(out);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
     * which is the caller's job.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean isExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Reads the DATA column of the first row the content resolver returns for contentUri; the
     * cursor goes to Util.close in finally even if the lookup throws.
     */
    public static String getPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Files.FileColumns.DATA};
            cursor = PlayerExtremeApp.getAppContext().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Returns the text after the last '/', e.g. "/a/b/c.srt" gives "c.srt", "c.srt" stays as is,
     * "/a/" gives "", and null gives "".
     */
    public static  String getFileNameFromPath(String fullPath){
        String filePath = "";
        if(fullPath == null){
            return filePath;
        }else{
            int lastIndexOf = fullPath.lastIndexOf('/');
            if (lastIndexOf > -1) {
                filePath = fullPath.substring(lastIndexOf +1);
            }else{
                filePath  = fullPath;
            }
        }
        return filePath;
    }

    /**
     * Saves compressed bytes as fileName+extension in a Subtitles folder under
     * Constants.EXTERNAL_PUBLIC_DIRECTORY, then unpacks them to fileName. With fileName "m.srt"
     * and extension ".gz", it writes m.srt.gz and produces m.srt. Returns the unpacked path, or ""
     * on an I/O error.
     */
    public String writeFile(Context context, String fileName, byte[] data,String extension){
        try {
                String directory = Constants.EXTERNAL_PUBLIC_DIRECTORY  + "/PlayerXtreme/Subtitles";
                createExternalStorageDirectory(directory) ;
                String filePath = directory +"/" +  fileName;
                String gzipFilePath = filePath + extension;
                Log.i("filePath",gzipFilePath);
                File subFile = new File(filePath);
                // An already unpacked file is reused as it is: its path comes back and data is not
                // written.
                if(subFile.exists()) {
                    return filePath;
                }else {
                    FileOutputStream fos = new FileOutputStream(gzipFilePath);
                    fos.write(data);
                    fos.flush();
                    fos.close();

                    // The result of unpacking becomes this method's result, so an unpacking
                    // failure also gives "".
                    return unizpGzipFile(gzipFilePath,filePath);
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return "";
    }


    /**
     * mkdirs also creates any missing parent directories.
     */
    public void createExternalStorageDirectory(String directory) {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The gzip file is deleted in finally whether unpacking succeeded or not. Returns destFilePath
     * on success, otherwise "" with no partial destFilePath left behind.
     */
    public String unizpGzipFile(String gzipFilePath,String destFilePath){
        byte[] buffer = new byte[1024];
        try {

            GZIPInputStream gzis =
                    new GZIPInputStream(new FileInputStream(gzipFilePath));

            FileOutputStream out = new FileOutputStream(destFilePath);

            int len;
            // The loop stops at end of stream, where read returns -1.
            while ((len = gzis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            gzis.close();
            out.close();

            Log.i("filePath","Done");
            return  destFilePath;
        }catch (IOException e){
            e.printStackTrace();
            new File(destFilePath).delete();
        }finally{
            deleteFile(gzipFilePath);
        }

     return "";
    }

    /**
     * Copies an asset into the app's external files directory under the same name and returns the
     * absolute path of the copy, or "" on an IOException.
     */
    public String readFileFromAssetsAndWriteToLocal(Context context, String filename){
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(filename);

            File file = new File(context.getExternalFilesDir(null),filename);
            OutputStream out = new FileOutputStream(file);

            copyFile(in, out);

            in.close();
            out.flush();
            out.close();

            return  context.getExternalFilesDir(null).getAbsolutePath()  + "/" +filename;

        }catch (IOException ex){
            ex.printStackTrace();
        }

        return "";
    }



}
