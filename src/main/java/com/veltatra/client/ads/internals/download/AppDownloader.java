/*
 * Decides, for one ad entity at a time, whether to launch the advertised app, open the installer
 * for an APK already on disk, or start a download through either the system DownloadManager or the
 * in-process FileDownloadManager, a choice fixed once in the constructor. Each install or download
 * attempt is inserted as a DownloadRecord, and TrackManager callbacks later write its numeric
 * state. Completion arrives in onDownloadComplete as an ACTION_DOWNLOAD_COMPLETE intent, which the
 * internal listener also broadcasts itself. Package added/removed intents and onCreate hand work
 * to TaskExecutor, which compares stored states with the PackageManager. Every startDownload call
 * overwrites adEntity, apkFile, videoKey and downloadId, so later callbacks see the most recently
 * bound entity.
 */
package com.veltatra.client.ads.internals.download;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.veltatra.client.ads.internals.AdConfig;
import com.veltatra.client.ads.internals.download.request.RequestHelper;
import com.veltatra.client.ads.internals.download.transfer.DownloadHeader;
import com.veltatra.client.ads.internals.download.transfer.EmptyDownloadListener;
import com.veltatra.client.ads.internals.download.transfer.FileDownloadManager;
import com.veltatra.client.ads.internals.download.transfer.GlobleNetMonitor;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.ads.internals.utils.CloseUtils;
import com.veltatra.client.ads.internals.utils.DeviceUtils;
import com.veltatra.client.ads.internals.utils.LongArrayUtils;
import com.veltatra.client.ads.internals.utils.Logger;
import com.veltatra.client.ads.internals.utils.StringUtils;
import com.veltatra.client.ads.internals.utils.ToastUtils;
import com.veltatra.client.ads.internals.utils.collections.ListJoiner;
import com.veltatra.client.http.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AppDownloader {
    private Context context;
    private DownloadDbManager database;
    private TrackManager trackManager;
    private AdTracker tracker;
    /**
     * The default is replaced in the constructor by checkSystemDownloader before any download
     * decision reads it.
     */
    private boolean useSystemDownloader = true;
    public AdBean adEntity;
    private String apkFileName;
    private File apkFile;

    /**
     * Holds either the id returned by DownloadManager.enqueue or, with the internal downloader,
     * the download URL's hashCode; it is copied into the record so onDownloadComplete can look the
     * record up by it.
     */
    public long downloadId;
    private String videoKey;
    /**
     * Set by isApkReady when the file on disk fails the archive check; startNewDownload reads it
     * and deletes the file before downloading again.
     */
    private boolean apkInvalid;

    public AppDownloader(Context context) {
        // Every startActivity call in this class adds FLAG_ACTIVITY_NEW_TASK, which starting an
        // activity from the application context requires.
        this.context = context.getApplicationContext();
        // Runs first because it fixes useSystemDownloader, which the duplicate check, readiness
        // check, download start and completion handling all branch on.
        checkSystemDownloader();
        database = new DownloadDbManager(context);
        trackManager = new TrackManager();
        tracker = AdTracker.getInstance();
    }

    /**
     * bindEntity can throw NoSuchAlgorithmException and launchApp throws when no launch intent
     * exists; both reach the caller. actionCode matters only on the Download path, where 14 and 12
     * choose the tracking event and any other value skips tracking.
     */
    public void startDownload(AdBean entity, int actionCode) throws Exception {
        bindEntity(entity);
        videoKey = adEntity.getVideoKey();

        // The order is fixed: an installed app wins over a ready APK, which wins over a new
        // download.
        DownloadAction action = resolveAction();

        switch (action) {
            case Open:
                launchApp();
                break;
            case Install:
                startInstall();
                break;
            case Download:
                startDownloadOrWarn(actionCode);
                break;
        }
    }

    private DownloadAction resolveAction() {
        if(isAppInstalled()){
            return DownloadAction.Open;
        }
        else{
            // isApkReady also sets apkInvalid as a side effect, which the Download branch relies
            // on to delete a bad file.
            return isApkReady()?DownloadAction.Install:DownloadAction.Download;
        }
    }

    private boolean isAppInstalled(){
        // Without a package name the app counts as not installed, so the decision falls through to
        // the APK check.
        if(TextUtils.isEmpty(adEntity.getPackageName()))return false;

        return isPackageInstalled(context.getPackageManager(), adEntity.getPackageName());
    }

    private boolean isApkReady(){
        // A missing file is never ready; an existing one must also not be reported as still
        // downloading and must parse as an archive of the expected package.
        if(!apkFile.exists()){
            return false;
        }

        if(useSystemDownloader){
            List<DownloadRecord> recordList;
            // Records are found by package name when there is one, otherwise by download URL.
            if(!TextUtils.isEmpty(adEntity.getPackageName())){
                recordList = database.queryByPkg(adEntity.getPackageName());
            }
            else{
                recordList = database.queryByDownloadUrl(adEntity.getDownloadUrl());
            }

            // Only the first matching record is consulted; with no record or no stored id the
            // downloader check is skipped and the archive check decides.
            if(recordList.size()>0&&recordList.get(0).downloadId!=null){
                DownloadRecord dbRecord = recordList.get(0);
                DownloadManager systemDownloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(dbRecord.downloadId);

                Cursor cursor = systemDownloader.query(query);
                try {
                    // If the system has no row for the id, the file still goes on to the archive
                    // check. Any status other than successful (pending, running, paused, failed)
                    // returns false without setting apkInvalid, so the file is kept.
                    if (cursor.moveToFirst()) {
                        int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
                            Logger.logDebug("systemDonwload is downing this pkg");
                            return false;
                        }
                    }
                }

                finally {
                    // The finally block closes the cursor on the early return as well as on
                    // fall-through.
                    CloseUtils.close(cursor);
                }
            }
        }
        else{
            FileDownloadManager downloadManager = FileDownloadManager.getInstance(context);

            // A finished download and a URL the manager does not know both fall through to the
            // archive check; only an active download returns false.
            if(downloadManager.isDownloaded(adEntity.getDownloadUrl())){
                Logger.logDebug("FDManager is downed this apk");
            }
            else if(downloadManager.isDownloading(adEntity.getDownloadUrl())) {
                Logger.logDebug("FDManager is downing this pkg");
                return false;
            }
        }

        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as an APK, for example
        // a truncated download.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.toString(), PackageManager.GET_ACTIVITIES);
        if(packageInfo!=null){
            // An archive with an empty package name is accepted; otherwise its name must equal the
            // entity's, so a null entity package name makes a named archive invalid.
            if(TextUtils.isEmpty(packageInfo.packageName)){
                return true;
            }
            else if(packageInfo.packageName.equals(adEntity.getPackageName())){
                return true;
            }
        }
        Logger.logError("bad apk file:"+apkFile.toString());
        // Marking the file invalid makes resolveAction choose Download, and startNewDownload then
        // deletes it.
        this.apkInvalid = true;
        return false;
    }

    private void launchApp()throws Exception{
        // getLaunchIntentForPackage returns null when the package has no launchable activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(adEntity.getPackageName());
        if (null == launchIntent)
        {
            throw new Exception("no intent,unable launch app:" + adEntity.getPackageName());
        }

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    private void startInstall(){
        DownloadRecord dbRecord = new DownloadRecord();
        // The record is inserted before tracking starts so the callback can update it by the id
        // returned from insertRecord.
        dbRecord.preState = 512L;
        fillRecord(dbRecord);
        dbRecord.id = database.insertRecord(dbRecord);

        // openInstaller runs right after this call; this method does not wait for PendingCallback,
        // which writes state 8 when the tracking call completes.
        trackManager.trackAppUrl(dbRecord.installBegin, PendingCallback.create(this,dbRecord));
        openInstaller();
    }

    final void markPending(DownloadRecord dbRecord){
        // Writes the same value, 8, as markInstallBegun.
        database.updateState(dbRecord.id, 8L);
    }

    /**
     * Each URL list is joined into one string only when it is non-null and non-empty; otherwise
     * the field keeps its value, null on a new record. Then every ${CLICKID} placeholder in the
     * four fields is replaced by clickId, for example "a=${CLICKID}" with clickId "abc" becomes
     * "a=abc".
     */
    private void fillRecord(DownloadRecord dbRecord){
        dbRecord.pkg = adEntity.getPackageName();
        dbRecord.actUrl = adEntity.getActUrl();
        List<String> installUrls = adEntity.getInstallUrls();
        List<String> uninstallUrls = adEntity.getUninstallUrls();
        List<String> downloadCompleteUrls = adEntity.getDownloadCompleteUrls();
        List<String> installBeginUrls = adEntity.getInstallBeginUrls();

        if(installUrls!=null && installUrls.size()>0){
            dbRecord.installUrl = ListJoiner.join(installUrls);
        }
        if(uninstallUrls!=null && uninstallUrls.size()>0){
            dbRecord.uninstallUrl = ListJoiner.join(uninstallUrls);
        }
        if(downloadCompleteUrls!=null && downloadCompleteUrls.size()>0){
            dbRecord.downloadComplete = ListJoiner.join(downloadCompleteUrls);
        }
        if(installBeginUrls !=null && installBeginUrls.size()>0){
            dbRecord.installBegin = ListJoiner.join(installBeginUrls);
        }

        if(!TextUtils.isEmpty(adEntity.clickId)){
            // The pattern is a regular expression, so the dollar sign and braces are escaped to
            // match the literal placeholder.
            dbRecord.installUrl = StringUtils.replaceRegex(dbRecord.installUrl, "\\$\\{CLICKID\\}", adEntity.clickId);
            dbRecord.uninstallUrl = StringUtils.replaceRegex(dbRecord.uninstallUrl, "\\$\\{CLICKID\\}", adEntity.clickId);
            dbRecord.downloadComplete = StringUtils.replaceRegex(dbRecord.downloadComplete, "\\$\\{CLICKID\\}", adEntity.clickId);
            dbRecord.installBegin = StringUtils.replaceRegex(dbRecord.installBegin, "\\$\\{CLICKID\\}", adEntity.clickId);
        }

        dbRecord.videoKey = videoKey;
        // apkName receives the package name, not the digest-based apkFileName.
        dbRecord.apkName = adEntity.getPackageName();
        dbRecord.downloadUrl = adEntity.getDownloadUrl();
    }

    private void openInstaller(){
        Intent install = new Intent(Intent.ACTION_VIEW);
        AdConfig config = AdConfig.getInstance();
        if(config.getTargetSdkVersion()>=24 && Build.VERSION.SDK_INT>=24) {
            try {
                // The authority is the host package name plus ".fileprovider", so the host
                // manifest must declare a FileProvider with that authority covering the download
                // directory, or getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", apkFile);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On Android 8 and later, a target SDK of 26 or above checks
                // canRequestPackageInstalls up front; a lower target tries the installer and goes
                // to settings when starting it throws.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(config.getTargetSdkVersion()>=26){
                        boolean installPermission = context.getPackageManager().canRequestPackageInstalls();
                        Logger.logDebug(String.format("sdk init %d canRequestPackageInstalls %b ,", Build.VERSION.SDK_INT,installPermission));
                        if(installPermission){
                            context.startActivity(install);
                        }
                        else {
                            openUnknownSourcesSettings();
                        }
                    }
                    else {
                        // a failed start is taken as missing install permission
                        try {
                            context.startActivity(install);
                        } catch (Exception e) {
                            openUnknownSourcesSettings();
                        }
                    }
                }
                else{
                    context.startActivity(install);
                }

            } catch (Throwable e) {
                // Every failure on the 24-and-above path, including a missing provider, is only
                // logged; the user sees no installer.
                Logger.logError("Build.VERSION.SDK_INT >= 24 install error",e);
            }
        }
        else {
            // This path has no try block, so a failed startActivity propagates to startDownload's
            // or onDownloadComplete's caller.
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

    /**
     * Both call sites already sit inside a Build.VERSION_CODES.O branch; the settings page opened
     * is the unknown-sources page for this host package.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startDownloadOrWarn(int actionCode){
        // The duplicate check runs before any file deletion or enqueue, so a second tap while
        // downloading only shows a toast.
        if (isDuplicateDownloading()) {
            ToastUtils.showToast(context,"已有一个相同的应用正在下载，请稍后再试.");
        } else {
            startNewDownload(actionCode);
        }
    }

    private boolean isDuplicateDownloading(){
        boolean result = false;
        if(useSystemDownloader) {
            // Gathers the stored download ids of every record with this videoKey; records without
            // an id are skipped, and with no ids the method returns false without querying.
            List<DownloadRecord> recordList = database.queryByVideoKey(adEntity.getVideoKey());
            List<Long> downloadIdList = new ArrayList<>();
            for (DownloadRecord record : recordList) {
                if(record.downloadId!=null)
                {
                    downloadIdList.add(record.downloadId);
                }
            }

            if(downloadIdList.size() == 0)return  false;

            long[] ids = LongArrayUtils.toLongArray(downloadIdList);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids)
                    .setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
            DownloadManager systemDownloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = systemDownloader.query(query);
            // One matching row is enough to count as a duplicate.
            result = cursor.moveToFirst();
            CloseUtils.close(cursor);
        }
        else {
            // The internal downloader is asked by URL instead of by stored id.
            result = FileDownloadManager.getInstance(context).hasActiveTask(adEntity.getDownloadUrl());
        }

        return result;
    }

    private void startNewDownload(int actionCode){
        if(apkInvalid){
            // A file that failed the archive check is deleted first, since both downloaders write
            // to the same apkFile path.
            apkFile.delete();
        }

        if(useSystemDownloader){
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(adEntity.getDownloadUrl()));
            downloadRequest.setAllowedOverRoaming(false);
            // The destination is the digest-named file in the configured download directory, the
            // same path isApkReady checks.
            downloadRequest.setDestinationUri(Uri.fromFile(apkFile));
            RequestHelper.applyHeaders(downloadRequest,adEntity.getDownloadUrl());

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(downloadRequest);
        }
        else {
            // The URL hashCode stands as the id so that the listener's broadcast and
            // queryByDownloadId can resolve the record.
            downloadId = adEntity.getDownloadUrl().hashCode();
            FileDownloadManager downloadManager = FileDownloadManager.getInstance(context);
            ArrayList<DownloadHeader> headers = null;
            // Extra headers are built only for URLs containing one fixed host string; every other
            // URL downloads with null headers.
            if(adEntity.getDownloadUrl().contains("http://apk-bucket.example")){
                headers = new ArrayList<>(2);
                RequestHelper.applyHeaders(headers, adEntity.getDownloadUrl());
            }

            // The internal download saves into the configured directory under apkFile's name,
            // matching the system downloader's target.
            downloadManager.startDownload(adEntity.getDownloadUrl(), AdConfig.getInstance().downloadDirectory, apkFile.getName(), headers, new DownloadProgressListener(downloadId));

        }

        // The record is inserted only after the download has started, carrying the new downloadId.
        DownloadRecord dbRecord = new DownloadRecord();
        dbRecord.downloadId = downloadId;
        fillRecord(dbRecord);
        dbRecord.preState = 512L;
        dbRecord.id = database.insertRecord(dbRecord);
        // Code 14 tracks event 102012 with StartedCallback and code 12 tracks 102009 with
        // DownloadingCallback; other codes insert the record without tracking.
        switch(actionCode){
            case 14:
                trackManager.trackDirect(videoKey, 102012,StartedCallback.create(this,dbRecord));
                break;
            case 12:
                trackManager.trackDirect(videoKey, 102009, DownloadingCallback.create(this,dbRecord));
                break;
        }

        ToastUtils.showToast(context,"开始下载...");

        Logger.logInfo(String.format("start download package:%s,videoKey id:%s",adEntity.getPackageName(), adEntity.getVideoKey()));
    }

    final void markStarted(DownloadRecord dbRecord){
        // Writes 1, the same value as markDownloading.
        database.updateState(dbRecord.id, 1L);
    }

    final void markDownloading(DownloadRecord dbRecord){
        database.updateState(dbRecord.id, 1L);
    }

    /**
     * Handles both system DownloadManager completions and the broadcast sent by
     * DownloadProgressListener. Unknown ids are ignored; a failed or missing system download sets
     * state 4; a success tracks download-complete and install-begin URLs and opens the installer.
     */
    public void onDownloadComplete(Intent intent){
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // -1 is the default passed to getLongExtra, so it marks an intent without the id extra.
        if (id == -1) {
            Logger.logError(String.format("received action:%s,but has no DOWNLOAD_ID EXTRA",intent.getAction()));
            return;
        }

        DownloadRecord dbRecord = database.queryByDownloadId(id);
        if(dbRecord == null){
            Logger.logDebug(String.format("download id:%s not in database,skip progress.",id));
            return;
        }

        if(useSystemDownloader){
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            DownloadManager systemDownloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = systemDownloader.query(query);
            if(cursor.moveToFirst()){
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    int downloadReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    cursor.close();
                    Logger.logError(String.format("DS download failed,reason code:%s,status code:%s",downloadReason,status));
                    // Removing the failed download drops it from DownloadManager so the duplicate
                    // check no longer sees it.
                    systemDownloader.remove(id);
                    database.updateState(dbRecord.id,4L);
                    return;
                }

                String localFileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // The destination was set with Uri.fromFile, so the local URI is a file: URI, the
                // only form java.io.File accepts here.
                apkFile = new File(URI.create(localFileUri));
                cursor.close();
            }
            else{
                cursor.close();
                Logger.logError(String.format("DS report id:%s not found.",id));
                database.updateState(dbRecord.id,4L);
                return;
            }
        }
        else {
            String localFilePath = intent.getStringExtra("download file path");
            // A missing path or one outside the download directory returns without changing the
            // record's state or opening the installer.
            if(localFilePath == null || !isInsideDir(new File(AdConfig.getInstance().downloadDirectory), new File(localFilePath))){
                Logger.logError(String.format("download id:%s reported file outside download dir,skip install.",id));
                return;
            }
            apkFile = new File(localFilePath);
        }

        // If both tracking callbacks run, whichever updates last decides whether the stored state
        // is 2 or 8.
        trackManager.trackAppUrl(dbRecord.downloadComplete,DownloadedCallback.create(this,dbRecord));

        ToastUtils.showToast(context,"下载完成。启动安装程序...");
        Logger.logInfo(String.format("download package:%s complete.adkey id:%s",adEntity.getPackageName(), adEntity.getVideoKey()));
        trackManager.trackAppUrl(dbRecord.installBegin, InstallBeginCallback.create(this,dbRecord));

        openInstaller();
    }

    final void markDownloaded(DownloadRecord dbRecord){
        database.updateState(dbRecord.id, 2L);
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparison. Appending the
     * separator keeps "/d/dl" from accepting "/d/dl2/a.apk"; the directory itself does not match,
     * and an IOException yields false.
     */
    private static boolean isInsideDir(File baseDir, File file){
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    void markInstallBegun(DownloadRecord dbRecord){
        database.updateState(dbRecord.id, 8L);
    }

    /**
     * synchronized covers only the hand-off to TaskExecutor; handlePackageAdded runs later without
     * this lock.
     */
    public synchronized void onPackageAdded(Intent intent){
        TaskExecutor.execute(PackageAddedTask.create(this,intent));
    }

    void handlePackageAdded(Intent intent){
        // Package broadcasts carry data of the form "package:<name>", so the part after the colon
        // is the package name.
        String packageName = intent.getDataString().split(":")[1];
        Logger.logDebug("onPackageAddReceived packageName:"+packageName);

        for(DownloadRecord dbRecord : database.queryByPkg(packageName)){
            Logger.logDebug("onPackageAddReceived dbRecord.currentState:"+dbRecord.currentState);
            // Records in states 16, 32 or 128 are set to 32 and reported again; records in 2 or 8
            // get their install URLs tracked first; all other states are ignored.
            if(dbRecord.currentState== 16L
                    ||dbRecord.currentState==32L
                    ||dbRecord.currentState==128L){
                database.updateState(dbRecord.id,32L);
                tracker.trackInstalled(context,dbRecord);
            }
            else if(dbRecord.currentState==2L || dbRecord.currentState==8L){
                trackManager.trackAppUrl(dbRecord.installUrl, InstallCompleteCallback.create(this,dbRecord));
            }
        }
    }

    void onInstallComplete(DownloadRecord dbRecord){
        Logger.logDebug(String.format("installComplete package:%s complete.videoKey id:%s",dbRecord.pkg, dbRecord.videoKey));
        // Both writes run in this order, leaving the stored state at 32 before trackInstalled is
        // called.
        database.updateState(dbRecord.id, 16L);
        database.updateState(dbRecord.id, 32L);
        tracker.trackInstalled(context, dbRecord);
    }

    public  synchronized void onPackageDeleted(Intent intent){
        TaskExecutor.execute(PackageDeletedTask.create(this,intent));
    }

    void handlePackageDeleted(Intent intent){
        String packageName = intent.getDataString().split(":")[1];
        Logger.logDebug("onPackageDelReceived packageName:"+packageName);

        for(DownloadRecord dbRecord : database.queryByPkg(packageName)){
            // Only records in 16, 32, 64 or 128 trigger uninstall tracking; DeleteCallback then
            // writes 256.
            if(dbRecord.currentState==16L
                    ||dbRecord.currentState==32L
                    ||dbRecord.currentState==64L
                    ||dbRecord.currentState==128L){
                trackManager.trackAppUrl(dbRecord.uninstallUrl,DeleteCallback.create(this,dbRecord));
            }
        }
    }

    void markDeleted(DownloadRecord dbRecord){
        Logger.logDebug(String.format("del package:%s complete.videoKey id:%s",dbRecord.pkg, dbRecord.videoKey));
        database.updateState(dbRecord.id, 256L);
    }

    /**
     * apkFileName is computed from each entity bound, so one download URL always maps to one file.
     */
    private void bindEntity(AdBean entity)throws NoSuchAlgorithmException{
        this.adEntity=entity;
        trackManager.setAdBean(this.adEntity);
        apkFileName = StringUtils.digestHex(adEntity.getDownloadUrl())+".apk";
        // The download directory is read at bind time, so a changed setting takes effect at the
        // next bind.
        apkFile = new File(new File(AdConfig.getInstance().downloadDirectory),apkFileName);
    }

    /**
     * Runs three passes. First, records in the first state set whose package is now installed have
     * their install URLs tracked and state set to 16. Second, records in the second set whose
     * package is gone get uninstall tracking, with CleanupCallback writing 256. Third, records in
     * the last set are moved to 32 and reported; records set to 16 in the first pass fall into
     * this set, so they are reported in the same run.
     */
    private void trackPendingInstalls() {
        // 10 = 2|8
        List<DownloadRecord> pendingRecords = database.queryByCurrentState(10L);
        // A separate TrackManager that never receives setAdBean, so the shared trackManager's
        // bound entity is left untouched.
        TrackManager unboundTrackManager = new TrackManager();
        PackageManager packageManager = context.getPackageManager();
        for(DownloadRecord record : pendingRecords){
            if(isPackageInstalled(packageManager,record.pkg)){
                try {
                    // No callback is passed; the state is written right after the call returns,
                    // and an exception skips only that record's update.
                    unboundTrackManager.trackAppUrl(record.installUrl,null);
                    database.updateState(record.id,16L);
                }
                catch(Exception ex){
                    Logger.logError(String.format("track app installComplete error.pkg:%s,c:%s",record.pkg, record.videoKey),ex);
                }
            }
        }

        // 240 = 16|32|64|128
        pendingRecords = database.queryByCurrentState(240L);
        for(DownloadRecord record : pendingRecords){
            if(!isPackageInstalled(packageManager,record.pkg)) {
                try {
                    unboundTrackManager.trackAppUrl(record.uninstallUrl, CleanupCallback.create(this,record));
                } catch (Exception ex) {
                    Logger.logError(String.format("track app installComplete error.pkg:%s,c:%s", record.pkg, record.videoKey), ex);
                }
            }
        }

        // 176 = 16|32|128
        pendingRecords = database.queryByCurrentState(176L);
        for(DownloadRecord record : pendingRecords){
            database.updateState(record.id,32L);
            tracker.trackInstalled(context, record);
        }
    }

    void markCleaned(DownloadRecord record){
        // Writes 256, the same value as markDeleted.
        database.updateState(record.id,256L);
    }

    /**
     * When DeviceUtils.canPause() is true the internal downloader is always used. Otherwise the
     * device check decides.
     */
    private void checkSystemDownloader(){
        if(DeviceUtils.canPause()){
            useSystemDownloader = false;
            return;
        }

        useSystemDownloader = DeviceUtils.isSupportedDevice(context);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; the flag
     * value 1 is PackageManager.GET_ACTIVITIES.
     */
    private static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        boolean packageInstalled = true;
        try {
            packageManager.getPackageInfo(packageName, 1);
            return packageInstalled;
        } catch (PackageManager.NameNotFoundException ex) {
            packageInstalled = false;
        }
        return packageInstalled;
    }

    /**
     * Deletes database records whose init_time is older than the retention window, for example now
     * 1,000,000 ms and retention 600,000 ms removes records before 400,000, then removes their
     * distinct download ids from DownloadManager in one call. Any Throwable is only logged, so
     * deletions made before it stay done.
     */
    private void cleanupOldDownloads(){
        try {
            AdConfig config = AdConfig.getInstance();

            List<Long> downloadIds = new ArrayList<>();
            List<DownloadRecord> recordList = database.queryRecords("init_time<?",new Object[]{(System.currentTimeMillis()-config.recordRetentionMillis)});
            for(DownloadRecord record : recordList){
                            database.deleteById(record.id);
                            if(record.downloadId!=null){
                                // contains keeps each id once when several records share a
                                // download.
                                if(!downloadIds.contains(record.downloadId)){
                                    downloadIds.add(record.downloadId);
                                }
                            }
                        }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            int removed = 0;
            if(downloadIds.size()>0){
                removed = downloadManager.remove(LongArrayUtils.toLongArray(downloadIds));
            }
            Logger.logDebug(String.format("removed %s records in db,%s records in dm",recordList.size(),removed));
        }
        catch(Throwable e){
            Logger.logWarn("cleanupDownloads error:"+e.getMessage());
        }
    }

    public void onCreate() {
        // Both startup steps run on TaskExecutor rather than in the caller.
        TaskExecutor.execute(StartupTask.create(this));
    }

    final void runStartupTasks() {
        // Cleanup runs first so expired records are deleted before trackPendingInstalls examines
        // them.
        cleanupOldDownloads();
        trackPendingInstalls();
    }

    /**
     * Used only with the internal downloader: it shows a progress notification and turns
     * completion into the same ACTION_DOWNLOAD_COMPLETE broadcast the system sends, so
     * onDownloadComplete handles both modes.
     */
    private class DownloadProgressListener extends EmptyDownloadListener {
        final long downloadId;
        /**
         * A one-element array holds the total size from onStart for onProgress to read.
         */
        final int[] fileSize = new int[1];

        /**
         * Every listener uses the same id, so internal downloads share one notification.
         */
        private int notificationId = 1001;
        NotificationManager notificationManager;
        NotificationCompat.Builder notificationBuilder;

        DownloadRecord record;

        DownloadProgressListener(long downloadId) {
            this.downloadId = downloadId;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears any notification left under the shared id before this download starts.
            notificationManager.cancel(notificationId);
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_sys_download);

        }


        @Override
        public void onPrepare() {
            // The manager is registered with GlobleNetMonitor when the task prepares and
            // unregistered in onComplete.
            GlobleNetMonitor.register(FileDownloadManager.getInstance(context));
        }

        @Override
        public void onStart(String fileUri, String savePath, int fileSize) {
            notificationBuilder.setContentTitle("应用下载...");
            this.fileSize[0] = fileSize;

        }

        @Override
        public void onProgress(int downloadSize) {
            // The bar is determinate, for example a size of 2,000,000 with 500,000 downloaded
            // shows a quarter full.
            notificationBuilder.setProgress(fileSize[0], downloadSize, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        @Override
        public void onComplete(File storeFile) {
            GlobleNetMonitor.unregister(FileDownloadManager.getInstance(context));
            notificationManager.cancel(notificationId);

            // apkFile is updated here, but onDownloadComplete replaces it again from the path
            // extra after checking the directory.
            apkFile = storeFile;
            Intent result = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            result.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
            // The extra key must match the one onDownloadComplete reads, or the install is
            // skipped.
            result.putExtra("download file path", storeFile.getAbsolutePath());
            context.sendBroadcast(result);
        }

        @Override
        public void onError(int errorcode, String msg) {
            try {
                notificationManager.cancel(notificationId);

                // The record is found by the same hashCode-based id stored by startNewDownload;
                // when it is found its state becomes 4.
                record = database.queryByDownloadId(downloadId);
                if (record != null) {
                    database.updateState(record.id, 4L);
                }
            } catch (Exception e) {
                Logger.logError(" status onerror " + e.getMessage());
            }
        }



    }
}
