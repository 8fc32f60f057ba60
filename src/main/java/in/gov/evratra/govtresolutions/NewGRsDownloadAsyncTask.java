/*
 * Runs one NewGRDownloader check on an AsyncTask background thread and hands the result, plus the
 * downloader's error, to every registered listener on the main thread. start passes the
 * last-access time and language id straight to execute, and doInBackground reads them in that
 * order. As with any AsyncTask, an instance can be started only once.
 */
package in.gov.evratra.govtresolutions;

import android.os.AsyncTask;

import java.util.ArrayList;

public class NewGRsDownloadAsyncTask extends AsyncTask<Long, Void, NewGRNotification>
                                        implements DownloadForResultAsyncTask<Long, NewGRNotification> {

    static final long ONE_DAY_IN_MILLIS = 24 * 3600 * 1000;

    private String error;
    private NewGRDownloader newGRDownloader;
    private ArrayList<DownloadAsyncEventsListener<NewGRNotification>> newGRsNotificationDownloadAsyncEventsListeners;

    public NewGRsDownloadAsyncTask(NewGRDownloader newGRDownloader) {
        this.newGRDownloader = newGRDownloader;
    }

    @Override
    protected NewGRNotification doInBackground(Long... params) {
        // At least two values are required: params[0] is the last-access time in epoch millis and
        // params[1] the language id.
        NewGRNotification newGRsNotification = newGRDownloader.downloadNewGRNotification(params[0], params[1]);
        error = newGRDownloader.error();
        return newGRsNotification;
    }

    @Override
    protected void onPostExecute(NewGRNotification newGRsNotification) {
        // At least one listener must be added before the task completes, because the list exists
        // only once addAsyncEventsListener has run. The item index is always 0, since there is a
        // single result.
        for (DownloadAsyncEventsListener<NewGRNotification> asyncEventsListener : newGRsNotificationDownloadAsyncEventsListeners) {
            asyncEventsListener.handleCompletion(newGRsNotification, error, 0);
        }
    }

    @Override
    public void addAsyncEventsListener(DownloadAsyncEventsListener<NewGRNotification> downloadAsyncEventsListener) {
        if (newGRsNotificationDownloadAsyncEventsListeners == null) {
            newGRsNotificationDownloadAsyncEventsListeners = new ArrayList<DownloadAsyncEventsListener<NewGRNotification>>();
        }
        newGRsNotificationDownloadAsyncEventsListeners.add(downloadAsyncEventsListener);
    }

    @Override
    public void start(Long... lastAccessDateAndLanguageId) {
        execute(lastAccessDateAndLanguageId);
    }
}
