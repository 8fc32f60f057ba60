/*
 * Opens an HTTP GET for a URL and hands back the response body stream, keeping the connection,
 * content length and any error for the Downloader getters. Any exception is caught, recorded as
 * CommonConstants.DOWNLOAD_ERROR and turned into a null return, so callers test for null and then
 * read error().
 */
package in.gov.evratra.govtresolutions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader implements Downloader {

    /**
     * Both values are milliseconds: up to 30 seconds to connect, then up to 20 seconds waiting on
     * each read of the response.
     */
    static final int CONNECT_TIMEOUT = 30000;
    static final int REQUEST_TIMEOUT = 20000;

    private String error;
    private HttpURLConnection httpUrlConnection;
    private int contentLength;

    @Override
    public InputStream downloadInputStream(String urlString) {
        // Cleared first so a call never leaves the previous request's connection or error visible
        // through httpUrlConnection() and error().
        httpUrlConnection = null;
        error = null;
        try {
            URL url = new URL(formatUrlString(urlString));

            httpUrlConnection = (HttpURLConnection)url.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpUrlConnection.setReadTimeout(REQUEST_TIMEOUT);
            httpUrlConnection.connect();
            // This is -1 when the server sends no length, and it is assigned only when connect
            // succeeds.
            contentLength = httpUrlConnection.getContentLength();
            // The caller owns the returned stream and the connection, and must close or disconnect
            // them; NewGRDownloader does so through httpUrlConnection().
            return httpUrlConnection.getInputStream();

        } catch (MalformedURLException e) {
            handleException(e);
        } catch (IOException e) {
            handleException(e);
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }

    String formatUrlString(String urlString) {
        // Only spaces are escaped, each to %20; every other character passes through unchanged.
        return urlString.replaceAll(" ", "%20");
    }


    @Override
    public String error() {return error;}
    @Override
    public HttpURLConnection httpUrlConnection() {return httpUrlConnection;}
    @Override
    public int contentLength() {return contentLength;}

    private void handleException(Exception e) {
        // The exception detail goes only to the stack trace, while error() gets the fixed
        // constant.
        error = CommonConstants.DOWNLOAD_ERROR;
        e.printStackTrace();
    }
}
