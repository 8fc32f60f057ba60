/*
 * Screen-side hooks for a list item's download progress and completion.
 */
package in.gov.evratra.govtresolutions;

public interface FileView {
	void updateFileDownloadProgressBar(int progress, int itemIndex);
	void updateUIForFileDownloadComplete(Long downloadedFileLength, String error, int itemIndex);
}
