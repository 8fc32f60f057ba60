/*
 * Starts a background download of new-resolution data for the search screen and routes its events
 * to a NewGRsNotificationView through a listener. The preferences utility passed in is stored in a
 * field inherited from Presenter.
 */
package in.gov.evratra.govtresolutions;

public class SearchInputApplicationPresenter extends Presenter {

    private NewGRsNotificationView newGRsNotificationView;

    public SearchInputApplicationPresenter(NewGRsNotificationView newGRsNotificationView, PreferencesUtlity preferencesUtlity) {
        this.newGRsNotificationView = newGRsNotificationView;
        this.preferencesUtlity = preferencesUtlity;
    }
    
    public void startNewGRsNotificationUpdate(long lastAccessEpochTimeInMillis, long languageId, Downloader downloader, String downloadBaseUrl) {
        NewGRsDownloadAsyncTask newGRsNotificationDownloadAsyncTask = new NewGRsDownloadAsyncTask(new NewGRDownloader(downloader,downloadBaseUrl));
        newGRsNotificationDownloadAsyncTask.addAsyncEventsListener(new NewGRsNotificationAsyncEventsListener(newGRsNotificationView));
        // The task receives the last access time and the language id packed as a Long array, in
        // that order.
        newGRsNotificationDownloadAsyncTask.start(new Long[] {lastAccessEpochTimeInMillis, languageId});
    }

}
