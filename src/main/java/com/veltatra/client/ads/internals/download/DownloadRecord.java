/*
 * Holds one row of the records table, with one public field per column. DownloadDbManager fills
 * these fields from a cursor in readRecord and writes them back in insertRecord.
 */
package com.veltatra.client.ads.internals.download;

public class DownloadRecord {
    public int id;

    public String videoKey;
    public String actUrl;
    public String installUrl;
    public String downloadComplete;
    public String installBegin;
    public String uninstallUrl;

    public String pkg;
    public String apkName;
    public String downloadUrl;
    /**
     * Boxed so that a row whose download_id column is NULL reads back as null instead of 0.
     */
    public Long downloadId;

    /**
     * State values are compared against a bit mask in queryByCurrentState, so each state is
     * expected to be a set of bits.
     */
    public long initState;
    public long initTime;

    public long currentState;
    public long currentTime;

    public long preState;
    public long preTime;

    @Override
    public int hashCode() {
        // The hash is the row id alone, so records read from the same row hash alike.
        return id;
    }

    @Override
    public String toString() {
        return "DbRecord{" +
                "id=" + id +
                ", downloadId=" + downloadId +
                ", initState=" + initState +
                ", initTime=" + initTime +
                ", preState=" + preState +
                ", preTime=" + preTime +
                ", currentState=" + currentState +
                ", currentTime=" + currentTime +
                ", videoKey='" + videoKey + '\'' +
                ", actUrl='" + actUrl + '\'' +
                ", installCompleteUrl='" + installUrl + '\'' +
                ", uninstall='" + uninstallUrl + '\'' +
                ", downloadComplete='" + downloadComplete + '\'' +
                ", installbegin='" + installBegin + '\'' +
                ", pkg='" + pkg + '\'' +
                ", apkName='" + apkName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
