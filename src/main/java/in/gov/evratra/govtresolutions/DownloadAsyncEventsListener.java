/*
 * Callbacks for a download's progress and result, tagged with the item's index.
 */
package in.gov.evratra.govtresolutions;

public interface DownloadAsyncEventsListener<T> {
	void handleProgress(int value, int itemIndex);
	void handleCompletion(T result, String error, int itemIndex);
}
