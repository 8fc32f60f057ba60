/*
 * Passes a file download's progress and completion on, unchanged, to a FileView, so the task
 * reports to the screen without depending on it directly.
 */
package in.gov.evratra.govtresolutions;

public class DownloadFileAsyncEventsListener implements DownloadAsyncEventsListener<Long>{
	
	private FileView fileView;
	
	public DownloadFileAsyncEventsListener(FileView fileView) {
		this.fileView = fileView;
	}
	
	@Override
	public void handleProgress(int value, int itemIndex) {
		fileView.updateFileDownloadProgressBar(value, itemIndex);
	}
	
	@Override
	public void handleCompletion(Long result, String error,
			int itemIndex) {
		fileView.updateUIForFileDownloadComplete(result, error, itemIndex);
	}
}
