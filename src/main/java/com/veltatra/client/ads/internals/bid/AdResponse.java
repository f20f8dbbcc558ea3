/*
 * Public field holder for one parsed bid, filled by AdResponseStore.parseBidResponse. A fresh
 * object reads as a failure, with errorCode -1 and parseError true, until the parser clears
 * parseError after a complete parse. Callers should check parseError before using any other field.
 * toString prints a one-line dump of most fields.
 */
package com.veltatra.client.ads.internals.bid;

import java.util.ArrayList;

public class AdResponse {
        /**
         * Filled from the bid's "id" value.
         */
        public String adKey;
        /**
         * Keeps the server's errorcode even when parsing stops early; it stays -1 when the data is
         * null or carries no errorcode.
         */
        public int errorCode = -1;
        public boolean parseError = true;

        /**
         * Each track list is null when its JSON key is absent, and an empty list when the key
         * holds an empty array.
         */
        public ArrayList<String> impTracks;
        public ArrayList<String> clickTracks;
        public ArrayList<String>  playStTracks;
        public ArrayList<String> playEdTracks;
        public ArrayList<String> playClTracks;
        public ArrayList<String> downloadStTracks;
        public ArrayList<String> downloadEdTracks;
        public ArrayList<String> installStTracks;
        public ArrayList<String> installEdTracks;
        public ArrayList<String> deeplinkTracks;

        /**
         * Filled from the bid's "bundle" value.
         */
        public String pkg;
        /**
         * The three media URLs stay null when their object is missing from the bid, unlike the
         * other string fields, which become empty strings.
         */
        public String imageUrl;
        public String logoUrl;
        public String videoUrl;
        public String title;
        public String description;
        /**
         * 0 when the bid has no creativeType.
         */
        public int creativeType;
        public boolean isDownload;
        public String fileDownloadUrl;
        public String landingUrl;
        public String deeplink;
        /** Set by no parser: a fresh bid is never a cached one and names no slot. */
        public boolean isCache;
        public String slotId;

        /**
         * Leaves out isCache and slotId. Some labels differ from field names: "errorcode",
         * "playCLTracks" and "des".
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Bid{");
            sb.append("errorcode=").append(errorCode);
            sb.append(", adKey='").append(adKey).append('\'');
            sb.append(", parseError=").append(parseError);
            sb.append(", impTracks=").append(impTracks);
            sb.append(", clickTracks=").append(clickTracks);
            sb.append(", playStTracks=").append(playStTracks);
            sb.append(", playEdTracks=").append(playEdTracks);
            sb.append(", playCLTracks=").append(playClTracks);
            sb.append(", downloadStTracks=").append(downloadStTracks);
            sb.append(", downloadEdTracks=").append(downloadEdTracks);
            sb.append(", installStTracks=").append(installStTracks);
            sb.append(", installEdTracks=").append(installEdTracks);
            sb.append(", deeplinkTracks=").append(deeplinkTracks);
            sb.append(", pkg='").append(pkg).append('\'');
            sb.append(", imageUrl='").append(imageUrl).append('\'');
            sb.append(", logoUrl='").append(logoUrl).append('\'');
            sb.append(", videoUrl='").append(videoUrl).append('\'');
            sb.append(", title='").append(title).append('\'');
            sb.append(", des='").append(description).append('\'');
            sb.append(", creativeType=").append(creativeType);
            sb.append(", isDownload=").append(isDownload);
            sb.append(", fileDownloadUrl='").append(fileDownloadUrl).append('\'');
            sb.append(", landingUrl='").append(landingUrl).append('\'');
            sb.append(", deeplink='").append(deeplink).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
