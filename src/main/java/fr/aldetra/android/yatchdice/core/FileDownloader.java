/*
 * Downloads one URL to a local file on an AsyncTask worker thread and reports back to a
 * DownloadListener. configure must set the URL, destination path and completion code before
 * execute, because download reads these from fields rather than from the execute arguments. The
 * completion code is returned from the background step and handed to onComplete on the UI thread.
 */
package fr.aldetra.android.yatchdice.core;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask {

    private String url;
    private String filePath;
    private Integer result;
    private DownloadListener listener;

    @Override
    protected Object doInBackground(Object[] object) {
        return download((String[]) object);
    }

    @Override
    protected void onPostExecute(Object object) {
        finish((Integer) object);
    }

    public void configure(String url, String destinationPath, Integer completionCode) {
        this.filePath = destinationPath;
        this.url = url;
        this.result = completionCode;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    protected Integer download(String... urls) {
        try {
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            // This connection is used only to read the content length; url.openStream below opens
            // a second connection for the body.
            connection.connect();
            // getting file length
            int lengthOfFile = connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream());

            // Output stream to write file
            OutputStream output = new FileOutputStream(new File(filePath));

            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // The long arithmetic avoids overflow: 512 of 2048 bytes gives 25. onProgress runs
                // on the worker thread once for every chunk read.
                int progress =  (int) (total * 100 / lengthOfFile);
                if (listener != null) {
                    listener.onProgress(progress);
                }
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        }

        return result;
    }

    protected void finish(Integer completionCode) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    public interface DownloadListener {

        void onError();

        void onProgress(int percentage);

        void onComplete(int completionCode);
    }
}
