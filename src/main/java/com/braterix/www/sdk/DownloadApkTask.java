package com.braterix.www.sdk;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.braterix.www.utils.JarResources;
import com.braterix.www.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private ProgressDialog progressDialog;
    private PowerManager.WakeLock mWakeLock;
    private static final String TAG = "DownloadApkTask";

    private boolean download_ok;
    private CheckRequireDownloadTask.DownloadConfig downloadConfig;
    private String apk_file;
    private String error_message;

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public DownloadApkTask(Context context, String url, String packageName, int enabled, String sha256) {
        this.context = context;
        this.downloadConfig = new CheckRequireDownloadTask.DownloadConfig(packageName, enabled);
        this.downloadConfig.url = url;
        this.downloadConfig.sha256 = sha256;
    }

    public DownloadApkTask(Context context, String packageName, int versionCode) {
        this.context = context;
        this.downloadConfig = new CheckRequireDownloadTask.DownloadConfig(packageName, 0);
        this.downloadConfig.packageName = packageName;
        this.downloadConfig.versionCode = versionCode;
    }

    public DownloadApkTask(Context context) {
        this.context = context;
    }

    public DownloadApkTask(Context context, CheckRequireDownloadTask.DownloadConfig downloadConfig) {
        this.context = context;
        this.downloadConfig = downloadConfig;

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static boolean isDownloadManagerAvailable(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            return true;
        }
        return false;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            download_ok = oldDeviceDownload();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateAPP", "Update error! " + e.getMessage());
        }
        return download_ok;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        progressDialog.dismiss();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // apk_file stays unset when the download failed before a file was chosen
        File f = apk_file != null ? new File(apk_file) : null;
        if (aBoolean && f != null && f.exists()) {
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(values[0]);
    }

    @TargetApi(9)
    private void useDownloadManager() {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downloadConfig.url));
        request.setDescription(context.getString(JarResources.getId(context, "R.string.yiba_app_desc")));
        request.setTitle(context.getString(JarResources.getId(context, "R.string.yiba_app_showname")));
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.downloadConfig.packageName + ".apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        manager.enqueue(request);
    }

    @TargetApi(9)
    private Boolean oldDeviceDownload() throws IOException {
        download_ok = false;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(downloadConfig.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();

            File cacheDir = getCacheDir(REQUIRED_FREE_SPACE);
            if (cacheDir == null) {
                error_message = "存储空间不足，无法安装[小马安全Wi-Fi助手]，请清理您的存储空间。";
                return false;
            }
            apk_file = cacheDir.toString() + "/" + downloadConfig.packageName + ".apk";

            File f = new File(apk_file);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            f.setReadable(true, false);
            Log.v(TAG, apk_file);
            output = new FileOutputStream(apk_file);

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (isCancelled()) {
                    input.close();
                    return false;
                }
                total += count;
                if (fileLength > 0) {
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
                digest.update(data, 0, count);
            }
            // only the package whose SHA-256 the config names goes on to the installer
            download_ok = (total == fileLength)
                    && String.format("%064x", new BigInteger(1, digest.digest())).equalsIgnoreCase(downloadConfig.sha256);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }

        }

        if (!download_ok) {
            File f = new File(apk_file);
            f.delete();
        }
        return download_ok;
    }

    public static final int REQUIRED_FREE_SPACE = 10 * 1024 * 1024;

    private File getCacheDir(long spaceSize) {
        File cacheDir = null;
        try {
            cacheDir = this.context.getExternalCacheDir();
            if (cacheDir != null) {
                long freeSpace = SystemUtils.getFreeSpace(cacheDir);
                if (freeSpace > spaceSize) {
                    return cacheDir;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cacheDir = this.context.getCacheDir();
            if (cacheDir != null) {
                long freeSpace = SystemUtils.getFreeSpace(cacheDir);
                if (freeSpace > spaceSize) {
                    return cacheDir;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
