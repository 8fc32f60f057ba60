/*
 * Downloads one file in the background, writes it into a folder, and reports percent progress and
 * the final byte count to the registered listeners on the UI thread. start takes three strings:
 * the URL, the destination folder, and the list item index as a decimal string, which comes back
 * with every callback. The file is named after the last path segment of the URL. Listeners are
 * added before start. A failure shows up as a non-null error next to a length of 0 or the number
 * of bytes written before it, so callers check the error rather than the length alone.
 */
package in.gov.evratra.govtresolutions;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileAsyncTask extends AsyncTask<String, Integer, Long> implements DownloadForResultAsyncTask<String, Long>{
	
	private Downloader downloader;
	private List<DownloadAsyncEventsListener<Long>> downloadAsyncEventsListeners = null; 
	private HttpURLConnection httpUrlConnection;
	private String error;
	private int itemIndex;
	private int contentLength;
			
	public DownloadFileAsyncTask(Downloader downloader){
		this.downloader = downloader;
	}
	
	@Override
	public void start(String... downloadParams) {
		this.execute(downloadParams);
	}
	
	@Override
	protected Long doInBackground(String... params) {
		itemIndex = Integer.valueOf(params[2]);
		return downloadFile(params[0], params[1]);
	}

	long downloadFile(String urlString, String destinationFolder) {
		InputStream inputStream = downloader.downloadInputStream(urlString);
		contentLength = downloader.contentLength();
		error = downloader.error();
		httpUrlConnection = downloader.httpUrlConnection();
		// The length, error and connection are read from the downloader straight after the
		// request, because they describe that call. A null stream or a reported error returns 0
		// without creating a file. A URL ending in /docs/a.pdf is saved as a.pdf.
		return inputStream!=null && error==null ? saveToFile(inputStream, urlString.substring(urlString.lastIndexOf(File.separator) + 1), destinationFolder) : 0;
	}
	
	long saveToFile(InputStream urlInputStream, String fileName, String destinationFolder){
		int bufferReadLength;
		long fileTotalLength = 0;
        FileOutputStream fileOutputStream = null;
        try{
        	File outputLocationDirectory = new File(destinationFolder);
        	if(!outputLocationDirectory.exists())
        		outputLocationDirectory.mkdirs();
        	File outputFile = new File(outputLocationDirectory, File.separator + fileName);
        	try{
	        	// If the file already exists, createNewFile returns false and the old copy is
	        	// deleted, so the new download overwrites any earlier one.
	        	if(!outputFile.createNewFile())
	        		outputFile.delete();
        	}
        	catch(IOException ioException){
        		ioException.printStackTrace();
        	}
        	fileOutputStream = new FileOutputStream(outputFile);  
            byte[] buffer = new byte[1024];
            while ((bufferReadLength = urlInputStream.read(buffer)) > 0) {
            	fileOutputStream.write(buffer, 0, bufferReadLength);
                fileTotalLength += bufferReadLength;
                // Percent of the server-reported length: after 512 of 2048 bytes this gives
                // 100*512/2048 = 25. The long division truncates before the rounding.
                publishProgress(Math.round(100 * fileTotalLength / contentLength));
            }
            fileOutputStream.close();
        }
        catch(IOException ioException){
        	handleFileDownloadException(fileName, destinationFolder, ioException);
        }
        catch(Exception exception){
        	handleFileDownloadException(fileName, destinationFolder, exception);
        }
        finally{
        	try{
            	if(urlInputStream != null)
            		urlInputStream.close();
                if(fileOutputStream != null)
        			fileOutputStream.close();
            }
            catch(IOException ioException){
            	ioException.printStackTrace();
            }
           
        	// The connection is released only here, after the body has been read.
        	if(httpUrlConnection != null)
        		httpUrlConnection.disconnect();
        }
        return fileTotalLength;
	}
	
	/**
	 * Any failure while writing deletes the partial file and records an error.
	 */
	void handleFileDownloadException(String fileName, String destinationFolder, Exception exception){
		deletePartiallyDownloadedFileIfAny(fileName, destinationFolder);
		noteException(exception, CommonConstants.DOWNLOAD_ERROR);
	}

	void deletePartiallyDownloadedFileIfAny(String fileName, String destinationFolder) {
		File deleteFile = new File(destinationFolder, fileName);
		if(deleteFile.exists())
			deleteFile.delete();
	}

	/**
	 * Keeps a more specific error already taken from the downloader; only a null or empty error is
	 * replaced by the default message.
	 */
	void noteException(Exception exception, String defaultMessage) {
		if(error==null || error.length()==0){
			error = defaultMessage;
		}
		exception.printStackTrace();
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		for (DownloadAsyncEventsListener<Long> eventListener : downloadAsyncEventsListeners) {
            eventListener.handleProgress(progress[0], itemIndex);
        }
	}

	@Override
	protected void onPostExecute(Long result) {
		for (DownloadAsyncEventsListener<Long> eventListener : downloadAsyncEventsListeners) {
            eventListener.handleCompletion(result, error, itemIndex);
        }
	}
	
	@Override
	public void addAsyncEventsListener(DownloadAsyncEventsListener<Long> downloadAsyncEventsListener) {
		if(downloadAsyncEventsListeners==null)
			downloadAsyncEventsListeners = new ArrayList<DownloadAsyncEventsListener<Long>>();
		downloadAsyncEventsListeners.add(downloadAsyncEventsListener);
	}
	
}
