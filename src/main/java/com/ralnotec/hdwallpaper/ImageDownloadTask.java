package com.ralnotec.hdwallpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads urls[0] to path in the background. It returns "done" or "error" and reports to handler
 * with a code chosen by action.
 */
public class ImageDownloadTask extends AsyncTask<String, String, String> {
    String action;
    Context context;
    private File file;
    Handler handler;
    String path;
    int wallpaperType;

    public ImageDownloadTask(Context context, Handler handler, String path, String action, int wallpaperType) {
        this.context = context;
        this.handler = handler;
        this.action = action;
        this.wallpaperType = wallpaperType;
        this.path = path;
        // The parent directory is made here so that the FileOutputStream in doInBackground can
        // open the file.
        if (!new File(path).getParentFile().exists()) {
            new File(path).getParentFile().mkdirs();
        }
        Log.e("Downloadgettask", "DownLoadGetTask: " + this.path);
    }

    @Override
    protected String doInBackground(String... urls) {
        String result = "error";
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(urls[0]);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoOutput(false);
            httpURLConnection.connect();
            int contentLength = httpURLConnection.getContentLength();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openStream());
            file = new File("" + path);
            System.out.println("file==========>>>>>>>>>>>" + file);

            // An existing file is not downloaded again; it is reported "done", as it is on disk.
            if (file.exists()) {
                bufferedInputStream.close();
                httpURLConnection.disconnect();
                return "done";
            }
            file.delete();
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            long total = 0;
            while (true) {
                int read = bufferedInputStream.read(buffer);
                // read returns -1 at end of stream. This path flushes, closes both streams and
                // the connection and returns "done".
                if (read == -1) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bufferedInputStream.close();
                    httpURLConnection.disconnect();
                    return "done";
                }
                total += read;
                // Multiplies before dividing to keep integer precision. For example, 512 of 2048
                // bytes gives 100 * 512 / 2048 = 25.
                publishProgress("" + (int) ((100 * total) / contentLength));
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, ends with "error". A file begun
            // here is closed and removed, so that no later run takes the part for the whole image.
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        Message message;
        Toast.makeText(context, result.equals("done") ? "Download Succesfully" : "Download Failed", Toast.LENGTH_SHORT).show();

        // Download, and any action whose download failed, sends 1, so nothing acts on a missing
        // file. Share sends 3. SetWallpaper sends 11, 12 or 13 for wallpaperType 1, 2 or 3. Any
        // other action or type, or a null handler, sends nothing.
        if (action.equals("Download") || !result.equals("done")) {
            if (handler == null) {
                return;
            }
            message = new Message();
            message.what = 1;
        } else if (!action.equals("SetWallpaper")) {
            if (!action.equals("Share") || handler == null) {
                return;
            }
            message = new Message();
            message.what = 3;
        } else if (handler == null) {
            return;
        } else {
            if (wallpaperType == 1) {
                message = new Message();
                message.what = 11;
            } else if (wallpaperType == 2) {
                message = new Message();
                message.what = 12;
            } else if (wallpaperType != 3) {
                return;
            } else {
                message = new Message();
                message.what = 13;
            }
        }
        // obj carries "done" or "error" so the handler can tell the outcome apart.
        message.obj = result;
        handler.sendMessage(message);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
