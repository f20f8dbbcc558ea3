/*
 * Prepares an HttpURLConnection from an HttpRequest in two steps. openConnection applies the
 * request timeout to both connect and read, disables caching and enables input. configureMethod
 * then sets the verb and, for POST, writes the body. Both steps must run before the response is
 * read, since the body can only be written while the connection still accepts output.
 */
package com.veltatra.client.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHelper {


    public static synchronized HttpURLConnection openConnection(URL parsedUrl, HttpRequest request)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection)parsedUrl.openConnection();
        connection.setConnectTimeout(request.getTimeout());
        connection.setReadTimeout(request.getTimeout());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }


    // Method 0 is GET, 1 is POST
    public static synchronized void configureMethod(HttpURLConnection connection, HttpRequest request) throws IOException {
        switch (request.getMethod()) {
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                writeBody(connection, request);
                break;
            default:
                // Any method code other than 0 or 1 throws IllegalArgumentException rather than
                // IOException.
                throw new IllegalArgumentException("Unknown method type.");
        }
    }


    private static void writeBody(HttpURLConnection connection,HttpRequest request)
            throws IOException {
        byte[] body = request.getBody();
        // A POST with a null body sends no Content-Type and leaves output disabled.
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getContentTypeHeader());
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                out.write(body);
                out.flush();
            } finally {
                // Closing in finally releases the stream even when the write fails.
                out.close();
            }
        }
    }

}
