/*
 * Downloads one URL into a file under a given directory on a background thread, and reports
 * progress and the outcome back to HttpService. doInBackground streams the body into a ".tmp" file
 * and then renames it. The final name is either the MD5 of the URL or a URL path segment, chosen
 * by AppActivity.useFileNameMd5. The result, current and total fields are written on the
 * background thread and read by onProgressUpdate and onPostExecute, which AsyncTask runs on the UI
 * thread.
 */
package com.tencent.tmgp.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Md5Util;
import org.cocos2dx.lib.Cocos2dxActivity;

public class HttpRetriveTask extends AsyncTask<Void, Void, Void> {
    private int id;
    private String url;
    private String path;
    private HttpService service;
    /**
     * Stays false unless the copy loop and rename step are both reached; every catch branch also
     * sets it to false.
     */
    private boolean result;

    private int current;
    /**
     * Filled from the Content-Length header; getContentLength returns -1 when the server does not
     * send one, so listeners may see total = -1.
     */
    private int total;

    public HttpRetriveTask(int id, String url, String path, HttpService service) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.result = false;
        this.current = 0;
        this.total = 0;

        this.service = service;
    }

    @Override
    protected void onPostExecute(Void arg) {
        Log.e("HttpRetriveTask", "onPostExecute");
        service.onRetrieveTaskFinished(id, url, result);
    }

    @Override
    protected void onProgressUpdate(Void... progress){
        // publishProgress is called once per buffer read, so this can fire many times for one
        // download, each time with the running byte count.
        service.onProgress(id, url, current, total);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        URL u;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        // Creates the directory before the output stream is opened, because FileOutputStream
        // cannot create missing parent directories.
        ensurePathExists();
        try {
            Log.e("HttpRetriveTask", "doInBackground url : " + url);
            u = new URL(url);
            String[] paths = url.split("/");
            String fileMd5Name = path + "/" + Md5Util.md5(url);
            // Two connections are opened to the URL: this one only to read the length header, and
            // the one below to read the body.
            total = u.openConnection().getContentLength();
            bis = new BufferedInputStream(u.openStream());
            // the file is named after the second-to-last URL segment
            String filename = path + "/" + paths[paths.length - 2];
            String tmpFilename = filename + ".tmp";
            Log.e("HttpRetriveTask", "tmpFilename : " + tmpFilename);
            File baseDir = new File(path);
            if (!isInsideDir(baseDir, new File(filename)) || !isInsideDir(baseDir, new File(tmpFilename))) {
                throw new IOException("Invalid file name: " + filename);
            }
            // Writing to a temporary name means an interrupted download never leaves a partial
            // file under the final name.
            fos = new FileOutputStream(tmpFilename);
            byte[] buffer = new byte[1024];
            int count;
            Log.e("HttpRetriveTask", "111111");
            // read returns -1 at end of stream, which ends the loop.
            while ((count = bis.read(buffer, 0, 1024)) > 0) {
                Log.e("HttpRetriveTask", "222222");
                fos.write(buffer, 0, count);
                current += count;
                publishProgress();
            }
            Log.e("HttpRetriveTask", "333333");
            // With the flag set, the file is named by the URL's MD5 hash and not by the path
            // segment, so two URLs that share a segment still get distinct files.
            if (AppActivity.useFileNameMd5) {
                new File(tmpFilename).renameTo(new File(fileMd5Name));
                Log.e("HttpRetriveTask", "fileMd5Name : " + fileMd5Name);
            }else{
                new File(tmpFilename).renameTo(new File(filename));
                Log.e("HttpRetriveTask", "filename : " + filename);
            }
            result = true;
        }catch (MalformedURLException e) {
            if (e != null) {
                if (e.getMessage() != null) {
                    Log.e(Cocos2dxActivity.class.getSimpleName(), e.getMessage());
                }
            }
            result = false;
        }catch (FileNotFoundException e) {
            if (e != null) {
                if (e.getMessage() != null) {
                    Log.e(Cocos2dxActivity.class.getSimpleName(), e.getMessage());
                }
            }
            result = false;
        }catch (IOException e) {
            if (e != null) {
                if (e.getMessage() != null) {
                    Log.e(Cocos2dxActivity.class.getSimpleName(), e.getMessage());
                }
            }
            result = false;
        }finally {
            // Both streams are closed on every path, including failures; errors while closing are
            // ignored.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling such as "/data/dl2/x" from matching base "/data/dl".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void ensurePathExists() {
        File dir = new File(path);
        if (!dir.exists()) {
            // A failed mkdirs is only logged; the later FileOutputStream call then fails and is
            // caught as FileNotFoundException.
            boolean created = dir.mkdirs();
            Log.d(Cocos2dxActivity.class.getSimpleName(), "ensurePathExists result:" + created);
        }
    }
}
