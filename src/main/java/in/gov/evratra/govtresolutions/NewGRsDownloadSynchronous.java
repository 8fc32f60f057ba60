/*
 * Runs the same new-GR check on the caller's thread, which blocks for the whole request, and keeps
 * the downloader's error for error().
 */
package in.gov.evratra.govtresolutions;

public class NewGRsDownloadSynchronous {

    private String error;
    private NewGRDownloader newGRDownloader;

    public NewGRsDownloadSynchronous(NewGRDownloader newGRDownloader) {
        this.newGRDownloader = newGRDownloader;
    }

    public NewGRNotification newGRData(long lastAccessEpochTimeInMillisSharedPreference, long languageId) {
        NewGRNotification newGRsNotification = newGRDownloader.downloadNewGRNotification(lastAccessEpochTimeInMillisSharedPreference, languageId);
        error = newGRDownloader.error();
        return newGRsNotification;
    }

    public String error() {return error;}
}
