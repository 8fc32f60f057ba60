/*
 * Adapts download task events to a SearchResultsView, forwarding progress values and the final
 * result or error, and drops the identifier passed with each event.
 */
package in.gov.evratra.govtresolutions;

public class SearchResultsDownloadAsyncEventsListener implements DownloadAsyncEventsListener<String> {
    private SearchResultsView searchResultsView;
    
    public SearchResultsDownloadAsyncEventsListener(SearchResultsView searchResultsView) {
        this.searchResultsView = searchResultsView;
    }

    @Override
    public void handleProgress(int progressIndicator, int identifier) {
        searchResultsView.updateSearchResultsProgressBar(progressIndicator);
    }

    @Override
    public void handleCompletion(String result, String error, int seachResultIdentifier) {
        searchResultsView.updateUIForSearchResults(result, error);
    }

}
