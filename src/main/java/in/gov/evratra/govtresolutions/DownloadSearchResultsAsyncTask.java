/*
 * Fetches a search URL in the background and gives listeners the text content of the response's
 * root XML element, together with any error. On failure the result is null. Only the first start
 * argument is used. Progress is reported once, as 50, after parsing, and the item index is always
 * 0 because there is a single result.
 */
package in.gov.evratra.govtresolutions;

import android.os.AsyncTask;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DownloadSearchResultsAsyncTask extends AsyncTask<String, Integer, String> implements DownloadForResultAsyncTask<String, String>{
	
	private Downloader downloader;
	private ArrayList<DownloadAsyncEventsListener<String>> downloadAsyncEventsListeners;
	private HttpURLConnection httpUrlConnection;
	private String error;
	static final String PARSE_ERROR_PREFIX = "DATA PARSING ERROR.";
	
	public DownloadSearchResultsAsyncTask(Downloader downloader){
		this.downloader = downloader;
	}
	
	@Override
	public void addAsyncEventsListener(
			DownloadAsyncEventsListener<String> downloadAsyncEventsListener) {
		if(downloadAsyncEventsListeners==null)
			downloadAsyncEventsListeners = new ArrayList<DownloadAsyncEventsListener<String>>();
		downloadAsyncEventsListeners.add(downloadAsyncEventsListener);
	}
	
	@Override
	public void start(String... url) {
		this.execute(url[0]);
	}
	
	@Override
	protected String doInBackground(String... params) {
		return downloadData(params[0]);
	}

	/**
	 * The downloader's error is read first, and a null stream returns null with that error. The
	 * connection is disconnected in finally, after the stream has been consumed.
	 */
	String downloadData(String urlString) {
		try {
			InputStream inputStream = downloader.downloadInputStream(urlString);
			error = downloader.error();
			httpUrlConnection = downloader.httpUrlConnection();
			if(null!=inputStream){
				return formatResponseAsString(inputStream);
			}
        }
        catch(Exception exception){
        	handleException(exception);
        }
        finally{
			if(httpUrlConnection != null)
				httpUrlConnection.disconnect();
		}
        return null;
	}
	
	String formatResponseAsString(InputStream inputStream){
		String data = null;
		try{
			XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(inputStream, null);
            parser.nextTag();
            // nextTag moves to the first start tag and nextText returns its text, so a response of
            // <string>abc</string> gives "abc". A root that holds child elements makes nextText
            // throw, and that is reported as DOWNLOAD_ERROR.
            data = parser.nextText();
            publishProgress(50);
        }
		catch(XmlPullParserException xmlPullParserException){
			handleException(xmlPullParserException);
		}
        catch(IOException ioException){
			handleException(ioException);
        }
        catch(Exception exception){
        	handleException(exception);
        }
        finally{
        	if(inputStream != null){
        		try{
        			inputStream.close();
        		}
        		catch(IOException ioException){
        			ioException.printStackTrace();
        		}
        	}
        }
        return data;
	}

	/**
	 * Unlike the file task, this replaces any error from the downloader with the generic message.
	 */
	void handleException(Exception exception) {
		error = CommonConstants.DOWNLOAD_ERROR;
		exception.printStackTrace();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		for (DownloadAsyncEventsListener<String> eventListener : downloadAsyncEventsListeners) {
            eventListener.handleProgress(progress[0], 0);
        }
	}

	@Override
	protected void onPostExecute(String searchResult) {
		for (DownloadAsyncEventsListener<String> eventListener : downloadAsyncEventsListeners) {
            eventListener.handleCompletion(searchResult, error, 0);
        }
	}
	
}
