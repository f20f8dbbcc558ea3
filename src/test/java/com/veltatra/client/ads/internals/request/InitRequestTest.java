/*
 * Builds an init request, sets a few fields and checks its form-encoded body: each field left
 * unset appears as the text "null", and the body ends with a numeric ts.
 */
package com.veltatra.client.ads.internals.request;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitRequestTest {

    @Test
    public void bodyCarriesItsFields() {
        InitRequest request = new InitRequest("http://adx.adserver.example/init", 5000);
        request.setSdkVersion("2.1");
        request.setSdkCodeVersion(93);
        request.setAppId("app1");
        request.setModel("Pixel");
        request.setAppPackage("com.host");
        String body = new String(request.getBody());
        assertTrue(body, body.startsWith("sdkv=2.1&sdkcv=93&apiv=0&videoKey=null&appid=app1&imei=null&"));
        // The pattern allows any fields between the two checked runs and any digits for the
        // timestamp, which changes with each run.
        assertTrue(body, body.matches(".*&modle=Pixel&appname=null&apppkg=com.host&appcode=null&ts=\\d+"));
    }
}
