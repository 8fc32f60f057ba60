/*
 * Starts search and file downloads for the results screen by attaching the right event listener to
 * each async task and then starting it. Search requests get the base URL prepended, and file
 * downloads pass their parameters through unchanged.
 */
package in.gov.evratra.govtresolutions;

public class ResultsApplicationPresenter extends Presenter{
	
	private String downloadBaseUrl;
	private DownloadAsyncEventsListener<String> searchResultsDownloadAsyncEventsListener;
	private DownloadAsyncEventsListener<Long> fileDownloadAsyncEventsListener;
	
	public ResultsApplicationPresenter(DownloadAsyncEventsListener<String> searchResultsDownloadAsyncEventsListener,
									  DownloadAsyncEventsListener<Long> fileDownloadAsyncEventsListener,
									  String downloadBaseUrl,
									  PreferencesUtlity preferencesUtility) {
		this.searchResultsDownloadAsyncEventsListener = searchResultsDownloadAsyncEventsListener;
		this.fileDownloadAsyncEventsListener = fileDownloadAsyncEventsListener;
		this.downloadBaseUrl = downloadBaseUrl;		
		// preferencesUtlity is not declared here, so it is a field inherited from Presenter.
		this.preferencesUtlity = preferencesUtility;
	}
	
	public void startSearch(DownloadForResultAsyncTask<String, String> downloadSearchResultsAsyncTask, String urlParamsString) {
		downloadSearchResultsAsyncTask.addAsyncEventsListener(this.searchResultsDownloadAsyncEventsListener);
		//The URL params are appended to the base URL after a "?"
		downloadSearchResultsAsyncTask.start(this.downloadBaseUrl + "?" + urlParamsString);
	}
	
	/**
	 * The parameters are forwarded in the caller's order: remote URL, local storage location, then
	 * item index.
	 */
	public void startFileDownload(DownloadFileAsyncTask downloadFileAsyncTask, String... downloadParams){
		downloadFileAsyncTask.addAsyncEventsListener(this.fileDownloadAsyncEventsListener);
		downloadFileAsyncTask.start(downloadParams);
	}
}
