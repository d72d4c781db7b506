/*
 * Singleton that finds the remote size of a media file by opening a URL connection to its path and
 * storing the reported content length, converted to megabytes, on the MediaFile.
 */
package com.obroria.playerxtreme.model.bl;

import android.util.Log;

import com.obroria.playerxtreme.model.bo.MediaFile;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class ServerDetailsBL {
    private static ServerDetailsBL ourInstance = new ServerDetailsBL();

    public static ServerDetailsBL getInstance() {
        return ourInstance;
    }

    private ServerDetailsBL() {
    }

    public void getNetworkFileSize(MediaFile mediaFile) {
        try {
            URL u = new URL(mediaFile.getPath());
            URLConnection urlConnection = u.openConnection();
            urlConnection.connect();
            // getContentLength gives -1 when the server reports no length, and the file size is
            // then left unchanged.
            int file_size = urlConnection.getContentLength();
            Log.i("file_size", file_size + "");
            if(file_size != -1) {
                // Converts bytes to MiB before rounding, so 5242880 bytes gives 5.0;
                // CodeUtils.round is called with 1 as its precision argument.
                mediaFile.setFileSize(CodeUtils.round(file_size / 1048576f, 1));
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
}
