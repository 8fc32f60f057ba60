/*
 * Shows paged government-resolution search results in a list and lets the user open, download or
 * share each result's PDF. onCreate reads the search query from the launching Intent and has
 * ResultsApplicationPresenter fetch the first page. Results come back as a JSON array through
 * updateUIForSearchResults and are appended to resultsArrayList. Scrolling near the end of the
 * list requests the next page, until a short page ends paging. A tap downloads a file or opens its
 * local copy, a long tap shares it, and download progress and completion callbacks are matched to
 * list rows by item index.
 */
package in.gov.evratra.govtresolutions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsActivity extends Activity 
							 implements SearchResultsView, FileView {

	/**
	 * Created only once the first non-empty page arrives; after that, appended rows are shown
	 * through notifyDataSetChanged.
	 */
	private CustomListViewAdapter adapter;
	private TextView progressText;
	private ProgressBar progressBar;
	/**
	 * Stays null until a page with at least one JSON element is parsed. List positions double as
	 * the item indexes passed to file downloads and returned in their callbacks.
	 */
	private ArrayList<ResultItem> resultsArrayList;

	/**
	 * Page number of the most recent request; it is set before the response arrives so repeated
	 * scroll events cannot request the same page twice.
	 */
	private int lastQueriedPageIndex;
	/**
	 * Next page to request, starting at 1; it becomes -1 once a page shorter than PAGE_SIZE shows
	 * the server has no more results.
	 */
	private int pageIndex = 1;

	private ResultsApplicationPresenter applicationPresenter;
	private String searchUrlQueryWithoutPagingParams;

	private static final String LOADING_PROGRESS_TEXT = "Loading.. ";
	private static final String NO_RESULTS_TEXT = "**No results available for the selected criteria. Please widen the search criteria.";
	private static final String NULL_RESULT_ERROR = "Invalid result";
	private static final String EMPTY_FILE_ERROR_TEXT = "Empty file";
	private static final String PDF_VIEW_ACTIVITY_NOT_FOUND_ERROR = "PDF reader not found on the device. Install a pdf-reader and retry.";
	private static final String PDF_SHARE_ACTIVITY_NOT_FOUND_ERROR = "Sharing application not found on the device. Install a suitable sharing application and retry.";

	private static final String URL_PARAMS = "url_params";

	protected static final String SHARE_TITLE = "Share ";
	protected static final CharSequence SHARE_WITHOUTDOWNLOAD_ERROR = "Sharing is available after download. Use normal clicks to download the file.";

	private static final String JSON_FIELD_UNIQUE_CODE = "fldTitle";
	private static final String JSON_FIELD_ISSUE_DATE = "fldIssueDate";
	private static final String JSON_FIELD_DESCRIPTION = "fldDescription";
	private static final String JSON_FIELD_DESCRIPTION_MARATHI = "fldDescription_LL";
	private static final String JSON_FIELD_DEPARTMENT_TYPE = "fldDepartmentType";
	private static final String JSON_FIELD_PDF_PATH = "PDF_Path";
	
	private TextView statusTextView;
	private TextView recordsCountTextView;
	private ListView listView;
	private String textMessage_PagingComplete;
	private String textMessage_PagingIntermediate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results_activity);
		
		extractSearchUrlParams();
		setupUIElements();
		setupTextMessages();
		// Must run after setupUIElements and setupTextMessages, because search responses and the
		// count text update those views and messages.
		startSearch();
	}

	void setupTextMessages() {
		textMessage_PagingComplete =  " " + getResources().getString(R.string.paging_complete);
		textMessage_PagingIntermediate =  " " + getResources().getString(R.string.paging_intermediate);
	}

	/**
	 * Initiates search
	 */
	void startSearch() {
		this.applicationPresenter = new ResultsApplicationPresenter(new SearchResultsDownloadAsyncEventsListener(this), 
				   													new DownloadFileAsyncEventsListener(this),
				   													getResources().getString(R.string.download_base_url),
				   													new SharedPreferencesUtility(getSharedPreferences(
				   															CommonConstants.PREFERENCES_NAME, 
				   															Activity.MODE_PRIVATE))
				   													);

		this.searchUrlQueryWithoutPagingParams = extractSearchUrlParams();
		// With all zeros, itemsNotViewed is 0, which is below 20, and lastQueriedPageIndex 0 is
		// below pageIndex 1, so page 1 is requested at once with no scroll event.
		this.loadData(0, 0, 0);
	}

	/**
	 * For example, (2, 20) gives "&pageindex=2&pagesize=20", appended to the query read from the
	 * Intent.
	 */
	String pagingParams(int pageIndex, int pageSize) {
		return 	"&pageindex=" + pageIndex + 
				"&pagesize=" + pageSize;
	}

	/**
	 * Extracts Url query parameters from the previous Intent
	 */
	String extractSearchUrlParams() {
		// The launching Intent is expected to carry the query string under URL_PARAMS, without
		// paging parameters.
		Intent intent = getIntent();
		return intent.getExtras().getString(URL_PARAMS);
	}


	void setupUIElements() {
		this.recordsCountTextView = (TextView) findViewById(R.id.recordsCountTextView);		
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.progressText = (TextView) findViewById(R.id.progressText);
		progressText.setText(LOADING_PROGRESS_TEXT);
		this.statusTextView = (TextView) findViewById(R.id.statusTextView); 
	}

	void setupFonts() {
		Typeface gothicFont = Typeface.createFromAsset(getAssets(), "fonts/gothic_c.TTF");
		Typeface schoolbookFont = Typeface.createFromAsset(getAssets(), "fonts/century_schoolbook.ttf");

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(gothicFont);
		TextView uniqueCode = (TextView) findViewById(R.id.unique_code);
		uniqueCode.setTypeface(schoolbookFont);
		TextView issueDate = (TextView) findViewById(R.id.issue_date);
		issueDate.setTypeface(schoolbookFont);
		TextView description = (TextView) findViewById(R.id.desc);
		description.setTypeface(schoolbookFont);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_screen, menu);
		return true;
	}

	/**
	 * Reached only from updateSearchResults on the first non-empty page, so listeners are attached
	 * and the last access date is saved once per activity.
	 */
	void setupSearchResultsListView() {
		listView = (ListView) findViewById(R.id.resultsList);
		listView.setAdapter(adapter);
		setupResultsOnLongClickListener(listView);
		setupResultsOnClickListener(listView);  
		setupOnScrollListener(listView);

		showDownloadLocationText();
		applicationPresenter.saveLastAccessDateToPreferences();
	}

	void setupResultsOnLongClickListener(ListView listView) {
		listView.setOnItemLongClickListener(
			new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list position maps directly to resultsArrayList, whose order matches the
					// adapter's rows.
					ResultItem resultItem = resultsArrayList.get(position);
					if(resultItem.fileIsAvailableLocally())
						shareLocalFile(resultItem);
					else 
						Toast.makeText(getApplicationContext(), SHARE_WITHOUTDOWNLOAD_ERROR, Toast.LENGTH_SHORT ).show();
					return true;
				}
			});
	}

	void shareLocalFile(ResultItem resultItem) {
		final Uri fileUri = Uri.parse("file://" + resultItem.fileLocalPath());
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("application/x-pdf"); 
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		try {
			startActivity(Intent.createChooser(shareIntent, SHARE_TITLE + resultItem.fileName()));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), PDF_SHARE_ACTIVITY_NOT_FOUND_ERROR, Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * The first call builds the adapter and wires the list; later calls only refresh it, because
	 * new items were already appended to resultsArrayList.
	 */
	void updateSearchResults() {
		if(adapter == null){
			adapter = new CustomListViewAdapter(this, R.layout.result_item, resultsArrayList);
			setupSearchResultsListView();
		}
		else 
			adapter.notifyDataSetChanged();
	}

	void setupResultsOnClickListener(ListView listView) {
		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startDownloadOROpenFromLocal(view, position);
					}    

				});
	}

	void startDownloadOROpenFromLocal(View itemView, int itemIndex) {
		ResultItem resultItem = resultsArrayList.get(itemIndex);
		if(resultItem.fileIsAvailableLocally()){
			showFile(resultItem.fileLocalPath());
		} else {
			startFileDownload(resultItem.fileExternalUrl(), itemIndex);
		}
	}

	void startFileDownload(String fileExternalUrl, int itemIndex) {
		// The row is flagged as downloading before the request starts; enableClickOnTheItem clears
		// the flag when the completion callback arrives.
		disableTillDownloadCompletes(itemIndex);
		// The item index travels as the last string parameter, so progress and completion
		// callbacks can find the row again.
		applicationPresenter.startFileDownload(new DownloadFileAsyncTask(new HttpDownloader()), 
					fileExternalUrl, 
					ResultItem.LOCAL_STORAGE_URL,
					String.valueOf(itemIndex));
	}

	void disableTillDownloadCompletes(int itemIndex) {
		resultsArrayList.get(itemIndex).downloading(true);
		adapter.notifyDataSetChanged();
	}

	void setupOnScrollListener(ListView listView) {
		//Trigger for data load on scroll of list view
		final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			@Override 
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on every scroll event; loadDataWithUpdatedPageIndex decides whether a
				// request is actually sent.
				loadData(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		};
		listView.setOnScrollListener(onScrollListener);
	}

	void loadData(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 40 items, the first visible at 15 and 10 visible, 15 rows remain below
		// the screen.
		int itemsNotViewed = totalItemCount - (firstVisibleItem + visibleItemCount);
		this.loadDataWithUpdatedPageIndex(itemsNotViewed);
		this.setResultsCountText();
	}

	void setResultsCountText() {
		String resultsCountString;
		if(this.resultsArrayList != null) {
			resultsCountString = String.valueOf(this.resultsArrayList.size());
			// A positive pageIndex means more pages may follow, and -1 means paging has finished.
			if(this.pageIndex > 0)
				resultsCountString += textMessage_PagingIntermediate;
			else
				resultsCountString += textMessage_PagingComplete;

			recordsCountTextView.setVisibility(View.VISIBLE);
			recordsCountTextView.setText(resultsCountString);
		}
	}

	void showDownloadLocationText() {
		TextView downloadLocationTextView = (TextView) findViewById(R.id.downloadLocationTextView); 
		downloadLocationTextView.setText(R.string.download_location_text);
	}

	void loadDataWithUpdatedPageIndex(int itemsNotViewed) {
		// A request goes out only when no request for this page has been made, paging has not
		// ended, and fewer than 20 rows remain below the visible ones.
		if(
			this.lastQueriedPageIndex < pageIndex 
			&&
			pageIndex > 0
			&&
			itemsNotViewed < 20) {

			// Recorded before the request so that further scroll events wait for updatePageIndex
			// to advance pageIndex.
			this.lastQueriedPageIndex = pageIndex;
			// updatePageIndex ends paging on a page shorter than this same PAGE_SIZE.
			String urlQuery = this.searchUrlQueryWithoutPagingParams + this.pagingParams(pageIndex, CommonConstants.PAGE_SIZE);
			this.applicationPresenter.startSearch(new DownloadSearchResultsAsyncTask(new HttpDownloader()), urlQuery);
		}
	}

	void setProgressStatus() {
		statusTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);			
	}

	void showFile(String fileLocalPath) {
		File file = new File(fileLocalPath);
		Uri fileUri = Uri.fromFile(file);
		Intent viewActionIntent = new Intent(Intent.ACTION_VIEW);
		viewActionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		viewActionIntent.setDataAndType(fileUri, "application/pdf");
		try {
			startActivity(viewActionIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), PDF_VIEW_ACTIVITY_NOT_FOUND_ERROR, Toast.LENGTH_SHORT ).show();
		}
	}

	String fileNameFromPath(String filePath) {
		// For example, "/sdcard/gr/abc.pdf" gives "abc.pdf"; with no separator, lastIndexOf
		// returns -1 and the whole string is returned.
		int indexOfLastSeparator = filePath.lastIndexOf(File.separator);
		String fileName = filePath.substring(indexOfLastSeparator + 1);
		return fileName;
	}

	@Override
	public void updateSearchResultsProgressBar(int progressIndicator) {
		this.updateProgressBar(progressIndicator);
	}

	@Override
	public void updateUIForSearchResults(String result, String error) {
		hideProgressElements();
		// False when an error was passed or the result is null, and in that case updateForError
		// has already shown a message.
		if(checkForSuccessUpdateForError(result, error)) {
			int updatedItemCount = updateRowItemsFromJsonString(result);
			// Still null only if no page so far contained any elements, meaning the search matched
			// nothing.
			if(this.resultsArrayList == null) 
				showErrorOnStatusTextView(NO_RESULTS_TEXT);
			else {
				if(updatedItemCount > 0)
					updateSearchResults();
				// Runs even when zero items came back, so an empty later page ends paging.
				updatePageIndex(updatedItemCount);
				setResultsCountText();
			}
		}
	}

	int updateRowItemsFromJsonString(String resultsJson) {
		JSONArray itemsJsonArray = null;
		try {
			itemsJsonArray = new JSONArray(resultsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unparseable JSON and an empty array both count as zero items, and resultsArrayList is
		// then left unchanged.
		return ((itemsJsonArray != null) && (itemsJsonArray.length() > 0))? updateRowItemsFromJsonArray(itemsJsonArray): 0;
	}

	int updateRowItemsFromJsonArray(JSONArray itemsJsonArray) {
		// Returns the array length, counting elements that fail to parse, so that paging compares
		// against the server's page size.
		int updatedItemCount = itemsJsonArray.length();
		if(resultsArrayList == null)
			resultsArrayList = new ArrayList<ResultItem>();

		for(int i = 0; i < updatedItemCount; i++){
			JSONObject itemJsonObject = jsonObjectFromArray(itemsJsonArray, i);
			if(itemJsonObject != null) {
				// Null when any required field is missing, and such an element is skipped.
				ResultItem resultItem = resultItemFromJsonObject(itemJsonObject);
				if(resultItem != null)
					resultsArrayList.add(resultItem);
			}
		}
		return updatedItemCount;
	}

	JSONObject jsonObjectFromArray(JSONArray itemsJsonArray, int index) {
		JSONObject jsonObject = null;
		try {
			jsonObject = itemsJsonArray.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	ResultItem resultItemFromJsonObject(JSONObject itemJsonObject) {
		ResultItem item = null;
		try {
			String resultItemUniqueCode = itemJsonObject.getString(JSON_FIELD_UNIQUE_CODE);
			String issueDate = itemJsonObject.getString(JSON_FIELD_ISSUE_DATE);
			String departmentType = itemJsonObject.getString(JSON_FIELD_DEPARTMENT_TYPE);
			String description = itemJsonObject.getString(descriptionFieldNameByLocale());
			String fileExternalUrl = itemJsonObject.getString(JSON_FIELD_PDF_PATH);
			item = new ResultItem(resultItemUniqueCode, issueDate, R.drawable.pdf_icon, departmentType, description, fileExternalUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	String descriptionFieldNameByLocale() {
		String descriptionJsonFieldName = JSON_FIELD_DESCRIPTION;
		// Under a Marathi locale, the description is read from the localized field.
		if(getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(CommonConstants.LANGUAGE_CODE_MARATHI))
			descriptionJsonFieldName = JSON_FIELD_DESCRIPTION_MARATHI;
		return descriptionJsonFieldName;
	}

	void updatePageIndex(int dataCount) {
		// A page shorter than the PAGE_SIZE requested in loadDataWithUpdatedPageIndex means the
		// server has no more results.
		if(dataCount < CommonConstants.PAGE_SIZE)
			pageIndex = -1;
		else
			pageIndex++;
	}

	@Override
	public void updateFileDownloadProgressBar(int progressIndicator, int itemIndex) {
		updateProgressBarForFileDownload(progressIndicator, itemIndex);
	}


	void updateProgressBarForFileDownload(int progressIndicator, int itemIndex) {
		// getChildAt indexes only the visible rows: item 12 with the first visible at 10 is child
		// 2. Rows scrolled off screen give null and their progress is not drawn.
		View childView = listView.getChildAt(itemIndex- listView.getFirstVisiblePosition());
		if(childView != null ) {
			ProgressBar resultItemProgressBar = (ProgressBar)childView.findViewById(R.id.listItemProgressBar);
			resultItemProgressBar.setProgress(progressIndicator);
			TextView resultItemProgressText = (TextView)childView.findViewById(R.id.listItemProgressText);
			resultItemProgressText.setText("Downloading GR.. " + progressIndicator + "%");
		}
	}

	@Override
	public void updateUIForFileDownloadComplete(Long result, String error, int itemIndex) {
		updateUIForDownloadComplete(itemIndex);
		// The long overload treats both an error and a length of zero or less as failure.
		if(checkForSuccessUpdateForError(result, error)) {
			// A positive byte count marks the item as available locally, and the adapter then
			// shows the view-file icon.
			if(result > 0) {
				updateViewFileIconOnListItem(itemIndex);
			}
			else 
				showErrorOnStatusTextView(EMPTY_FILE_ERROR_TEXT);
		}
	}

	void updateViewFileIconOnListItem(int itemIndex) {
		resultsArrayList.get(itemIndex).fileAvailableLocally(true);
		adapter.notifyDataSetChanged();
	}

	void updateProgressBar(int progressIndicator) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(progressIndicator);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText(LOADING_PROGRESS_TEXT + progressIndicator + "%");
	}

	void updateUIForDownloadComplete(int itemIndex) {
		hideProgressElements();
		enableClickOnTheItem(itemIndex);
	}

	void hideProgressElements() {
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
	}

	void enableClickOnTheItem(int itemIndex) {
		resultsArrayList.get(itemIndex).downloading(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears any earlier message first, so a success leaves the status view hidden.
	 */
	boolean checkForSuccessUpdateForError(String result, String error) {
		boolean success = false;
		clearError();
		if(error != null || result == null)
			updateForError(result, error);
		else
			success = true;
		return success;
	}

	boolean checkForSuccessUpdateForError(long result, String error) {
		boolean success = false;
		clearError();
		if(error != null || result <= 0)
			updateForError(result, error);
		else
			success = true;
		return success;
	}

	void updateForError(String result, String error) {
		if(error != null){
			showErrorOnStatusTextView(error);
		} else 
		if(result == null)
			showErrorOnStatusTextView(NULL_RESULT_ERROR);
	}

	void updateForError(Long result, String error) {
		if(error != null){
			showErrorOnStatusTextView(error);
		} else 
		if(result == 0)
			showErrorOnStatusTextView(EMPTY_FILE_ERROR_TEXT);
	}

	/**
	 * The status view is shared by search and download errors, so each new message replaces the
	 * previous one.
	 */
	void showErrorOnStatusTextView(String error) {
		statusTextView.setVisibility(View.VISIBLE);
		statusTextView.setText(error);
	}

	void clearError() {
		statusTextView.setText("");
		statusTextView.setVisibility(View.GONE);
	}
}
