/*
 * Fetches a URL as a stream; afterwards error, content length and connection describe that fetch.
 */
package in.gov.evratra.govtresolutions;

import java.io.InputStream;
import java.net.HttpURLConnection;

public interface Downloader {
	InputStream downloadInputStream(String urlString);
	String error();
	int contentLength();
	HttpURLConnection httpUrlConnection();
}
