/*
 * Callbacks a search screen implements to show download progress and the final result.
 */
package in.gov.evratra.govtresolutions;

public interface SearchResultsView {

    void updateSearchResultsProgressBar(int progressIndicator);

    void updateUIForSearchResults(String result, String error);

}
