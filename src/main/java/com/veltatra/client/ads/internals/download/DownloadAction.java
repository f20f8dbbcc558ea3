/*
 * Three constants naming the steps Download, Install and Open.
 */
package com.veltatra.client.ads.internals.download;

public enum DownloadAction {
	Download, Install, Open
}
