/*
 * Parses bid response bytes and flattens the resulting AdResponse fields into one space-separated
 * string, so each case is a single comparison.
 */
package com.veltatra.client.ads.internals.bid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdResponseStoreTest {
    private static String parse(String json) {
        AdResponse ad = AdResponseStore.getInstance().parseBidResponse(json.getBytes());
        return ad.errorCode + " " + ad.parseError + " " + ad.adKey + " " + ad.imageUrl + " " + ad.logoUrl + " "
                + ad.isDownload + " " + ad.fileDownloadUrl + " " + ad.impTracks + " " + ad.playClTracks + " " + ad.deeplinkTracks + " " + ad.videoUrl;
    }

    @Test
    public void goodBidNonZeroErrorCodeAndEmptySeatbid() {
        // A full bid maps its id to adKey and fills the image and video URLs, the download flag
        // and file URL, and the impression and deeplink track lists. The logo and play-close
        // tracks stay null because the JSON lacks them.
        assertEquals("0 false k1 http://i/a.png null true http://f [http://t/imp] null [http://t/dp] http://v/a.mp4",
                parse("{\"errorcode\":0,\"seatbid\":[{\"bid\":[{\"id\":\"k1\",\"image\":{\"url\":\"http://i/a.png\"},\"video\":{\"url\":\"http://v/a.mp4\"},"
                        + "\"isDownload\":true,\"fileUrl\":\"http://f\",\"impTracks\":[\"http://t/imp\"],\"dpTracks\":[\"http://t/dp\"]}]}]}"));
        // A non-zero errorcode sets parseError and leaves every bid field unset, even though a bid
        // is present.
        assertEquals("200000 true null null null false null null null null null",
                parse("{\"errorcode\":200000,\"seatbid\":[{\"bid\":[{\"id\":\"k1\"}]}]}"));
        // A zero errorcode with an empty seatbid is still a parse error.
        assertEquals("0 true null null null false null null null null null", parse("{\"errorcode\":0,\"seatbid\":[]}"));
    }
}
