package com.braterix.www.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.braterix.www.utils.NetUtil;
import com.braterix.www.wifi.WifiUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRequireDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final static String CHECK_DOWNLOAD_CONFIG_URL = "https://cdn.config.example/sdk_config.txt";
    private Context context;
    private CheckDownloadConfigInterface checkDownloadConfigInterface;

    public CheckDownloadConfigInterface getCheckDownloadConfigInterface() {
        return checkDownloadConfigInterface;
    }

    private DownloadConfig downloadConfig;

    public CheckRequireDownloadTask(Context context, CheckDownloadConfigInterface listener) {
        super();
        this.context = context;
        this.checkDownloadConfigInterface = listener;
    }

    public void setCheckDownloadConfigInterface(CheckDownloadConfigInterface listener) {
        checkDownloadConfigInterface = listener;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (checkDownloadConfigInterface != null) {
            checkDownloadConfigInterface.OnResult(downloadConfig);
        }
    }

    private PackageInfo getInstalledAppInfo(String packagename) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pi = pinfo.get(i);
            if (pi.versionName == null) {
                continue;
            }
            if (pi.packageName.equals(packagename)) {
                return pi;
            }
        }
        return null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        downloadConfig = new DownloadConfig("", 0);
        if (WifiUtils.isWifiConnected(context)) {
            JSONObject configJson = NetUtil.getJsonObject(CHECK_DOWNLOAD_CONFIG_URL);
            if (configJson != null) {
                try {
                    int enabled = configJson.getInt("enabled");
                    String pkg = configJson.getString("package");
                    downloadConfig = new DownloadConfig(pkg, enabled);
                    downloadConfig.url = configJson.getString("url");
                    downloadConfig.versionCode = configJson.optInt("version");
                    downloadConfig.activityName = configJson.optString("activity");
                    downloadConfig.sha256 = configJson.optString("sha256");
                    if (downloadConfig.enabled > 0) {
                        PackageInfo pkginfo = getInstalledAppInfo(downloadConfig.packageName);
                        if (pkginfo != null) {
                            downloadConfig.is_installed = true;
                            if (downloadConfig.versionCode > 0
                                    && downloadConfig.versionCode > pkginfo.versionCode) {
                                downloadConfig.need_download = true;
                            }
                        } else {
                            downloadConfig.need_download = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public interface CheckDownloadConfigInterface {
        public void OnResult(DownloadConfig config);
    }

    public static class DownloadConfig implements Parcelable {

        public DownloadConfig(String pkg, int enabled) {
            this.packageName = pkg;
            this.enabled = enabled;
            this.versionCode = 0;
            this.url = "";
            this.is_installed = false;
            this.need_download = false;
        }

        public int enabled;
        public int versionCode;
        public String packageName;
        public String url;
        public boolean is_installed;
        public boolean need_download;
        public String activityName;
        public String sha256;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(enabled);
            dest.writeInt(versionCode);
            dest.writeString(packageName);
            dest.writeString(url);
        }
    }

}
