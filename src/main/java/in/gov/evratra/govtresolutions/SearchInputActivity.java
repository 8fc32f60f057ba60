/*
 * Collects search criteria for government resolutions (department, title, unique code and a date
 * range) and opens ResultsActivity with them as a URL query string. It also shows a banner
 * counting new resolutions since the last visit. onCreate starts the background check service and
 * asks a presenter to fetch new-resolution data, which comes back through updateNotification. It
 * then wires the views and pre-fills a 30-day date range. Date taps open a DatePickerDialog whose
 * result goes to the start or end display, chosen by the trigger field. On search,
 * urlQueryParamsFromInput sets the shared error field, which searchButtonClick checks to choose
 * between showing the error and starting the search; the language toggle rewrites the resource
 * locale and relaunches the activity.
 */
package in.gov.evratra.govtresolutions;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchInputActivity extends Activity implements NewGRsNotificationView {
	
	static final int DATE_DIALOG_ID = 0;
	private static final String LANGUAGE_ID = "lang_id";
	private static final String ISSUED_OR_UPLOAD = "issuedorupload";
	private static final String URL_DATE_FORMAT_STRING = "dd/MM/yyyy";
	private static final String START_DATE = "startdate";
	private static final String END_DATE = "enddate";
	private static final String TITLE = "title";
	private static final String GR_NO = "grno";
	private static final String DEPARTMENT_CODE = "deptcode";
	private static final String URL_PARAMS = "url_params";
	/**
	 * Fixed to an English locale so dates are written and parsed with ASCII digits whatever
	 * language the toggle selects; the pickers and today buttons write with it, so their text
	 * parses back in verifyExtractDates.
	 */
	private static final SimpleDateFormat URL_DATE_SIMPLEDATEFORMAT = new SimpleDateFormat(URL_DATE_FORMAT_STRING,Locale.ENGLISH);
	/**
	 * Upper-cased pattern shown as a placeholder after reset; it does not parse as a date, so a
	 * search straight after reset only passes if a unique code is typed.
	 */
	private static final CharSequence URL_DATE_FORMAT_DISPLAY = URL_DATE_FORMAT_STRING.toUpperCase();
	/**
	 * View id of the date display the open picker writes to, set by setStartDate or setEndDate;
	 * any other value, such as the initial 0, makes updateDisplay write to the end display only.
	 */
	public int trigger;
    private TextView startDateDisplay;
    private TextView endDateDisplay;
    private NewGRNotification newGRsNotification;
    private ToggleButton switchLanguageToggleButton;
    String title="";
    private Department[] departments;
    /**
     * Validation result shared by verifyExtractDates,
     * updatedDatesIfErrorOnDatesAndUniqueCodePresent and urlQueryParamsFromInput; null means the
     * query just built can be used.
     */
    private String error;
    private String UNIQUE_CODE_OR_DATE_VALIDATION_ERROR = "**Insufficient input. Please add an unique-code or a valid start date.";
	private String DATE_VALIDATION_START_DATE_AFTER_END_DATE = "**Chosen start-date cannot be after end-date";
	private String DATE_VALIDATION_END_DATE_AFTER_CURRENT_DATE = "**Chosen end-date cannot be after today's date";

    Locale myLocale;


  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_input_activity);
		// Runs on every creation, including the relaunch after a language change; the
		// running-service check decides whether a start is needed.
		startNewGovtResolutionCheckServiceIfNotAlreadyRunning();
		startUpdateNewGRsData();
		setupUIElements();		
        // trigger is still 0 here, so today goes into the end display only, and the next line sets
        // the start 30 days back; both need the views assigned in setupUIElements first.
        updateDisplay(URL_DATE_SIMPLEDATEFORMAT.format(new Date()));
        setStartDateOfMinus30Days();
	}
	
	/**
	 * The spinner and display fields are set up before setupLanguageSwitch and setupFonts, which
	 * use the views found here.
	 */
	void setupUIElements() {
	    setupDepartmentSpinner();
		startDateDisplay = (TextView) findViewById(R.id.select_start_date_view);
        endDateDisplay = (TextView) findViewById(R.id.select_end_date_view);
        switchLanguageToggleButton = (ToggleButton) findViewById(R.id.switchLanguageToggleButton);
	    setupLanguageSwitch();
		setupFonts();
	}
	
	/**
	 * trigger is set after show() returns, which is still early enough: the listener runs only
	 * when the user confirms a date in the dialog.
	 */
	public void setStartDate(View view) {
		showDatePicker();
		trigger = R.id.select_start_date_view;
    }
	

	public void setEndDate(View view) {
		showDatePicker();
		trigger = R.id.select_end_date_view;
    }

	
	
	/**
	 * The dialog always opens on today's date, not on the date already shown in the display.
	 */
	void showDatePicker() {
		Calendar todayCalendar = Calendar.getInstance();
        new DatePickerDialog(SearchInputActivity.this,
                dateSetListener,
                todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH),
                todayCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	
	void setupLanguageSwitch() {
	    // 2 is the value languageIdFromLocale returns for the Marathi locale, so the toggle
	    // appears checked whenever that locale is active.
	    if (languageIdFromLocale() == 2) {
	        switchLanguageToggleButton.setChecked(true);
	    } else {
	        switchLanguageToggleButton.setChecked(false);
	    }
	}
	
	void setupFonts() {
	    Typeface gothicFont = Typeface.createFromAsset(getAssets(),"fonts/gothic_c.TTF");
	    Typeface schoolbookFont = Typeface.createFromAsset(getAssets(),"fonts/century_schoolbook.ttf");
	    TextView departmentLabel = ((TextView)findViewById(R.id.department_select));
	    departmentLabel.setTypeface(gothicFont);
	    TextView titleLabel = ((TextView)findViewById(R.id.title_select));
        titleLabel.setTypeface(gothicFont);
        TextView uCodeLabel = ((TextView)findViewById(R.id.u_code_select));
        uCodeLabel.setTypeface(gothicFont);
        TextView toLabel = ((TextView)findViewById(R.id.to_text));
        toLabel.setTypeface(gothicFont);
        TextView startDateView = ((TextView)findViewById(R.id.select_start_date_view));
        startDateView.setTypeface(schoolbookFont);
        TextView endDateView = ((TextView)findViewById(R.id.select_end_date_view));
        endDateView.setTypeface(schoolbookFont);
        TextView notificationView = ((TextView)findViewById(R.id.notification_message));
        notificationView.setTypeface(gothicFont);
        TextView lastAccessDateView = ((TextView)findViewById(R.id.last_gr_access_date_textview));
        lastAccessDateView.setTypeface(schoolbookFont);
	}
	
	
    public void switchLanguage(View view) {
        ToggleButton languageToggleButton = (ToggleButton) view;
        boolean on = languageToggleButton.isChecked();
        if (on) {
            // The same code that languageIdFromLocale tests for, so the toggle and the server
            // language id agree.
            updateLanguage(CommonConstants.LANGUAGE_CODE_MARATHI, CommonConstants.LANGUAGE_MARATHI);
        }
        else {
            updateLanguage(CommonConstants.LANGUAGE_CODE_ENGLISH, CommonConstants.LANGUAGE_ENGLISH);
        }
    }
    

    /**
     * Departments come from a bundled raw JSON resource, and the adapter shows them in array
     * order; urlQueryParamsFromInput relies on that order to map the selected position back to a
     * department.
     */
    void setupDepartmentSpinner() {
        JsonConfigReader jsonConfigReader = new JsonConfigReader();
        BufferedStreamReader bufferedStreamReader = new BufferedStreamReader();
        InputStream inputStream = getResources().openRawResource(R.raw.department_json);
        String departmentJsonString = bufferedStreamReader.readString(inputStream);
        departments = jsonConfigReader.departmentsFromJson(departmentJsonString);
        
        Spinner departmentSpinner = (Spinner) findViewById(R.id.department_selector);
        DepartmentSpinnerAdapter departmentSpinnerAdapter = new DepartmentSpinnerAdapter(this, departments);
		departmentSpinner.setAdapter(departmentSpinnerAdapter);
    }
	

    
    
    void updateLanguage(String languageCode, String language) {
        Toast.makeText(this,  "You have selected " + language, Toast.LENGTH_SHORT).show();
        setLocale(languageCode);
    }
    
    
 // Locale related code..
    public void setLocale(String language) {
        updateLanguageInResources(language);
        // The activity is relaunched so the layouts inflate with the new locale, and the current
        // instance finishes, so it leaves the back stack.
        refreshCurrentActivity();
        showInputMethodPicker();
    }

    /**
     * Replaces the locale in the app Resources configuration so later string lookups and layout
     * inflation use it; myLocale keeps the chosen locale.
     */
    void updateLanguageInResources(String language) {
        myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
    
    
    void refreshCurrentActivity() {
        Intent refresh = new Intent(this, SearchInputActivity.class);
        startActivity(refresh); 
        finish();
    }

    /**
     * Opens the system keyboard chooser so the user can pick one that suits the new language;
     * skipped if the service is not returned.
     */
    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imeManager != null) {
          imeManager.showInputMethodPicker();
        }
    }

    private DatePickerDialog.OnDateSetListener dateSetListener =
        new DatePickerDialog.OnDateSetListener () {
	        @Override
	        public void onDateSet(DatePicker view, int theYear,
	                int monthOfYear, int dayOfMonth) {
	    		// Starts from now and replaces only year, month and day, so the time of day stays
	    		// but the formatter below drops it.
	    		Calendar selectedDateCalendar = Calendar.getInstance();
	    		selectedDateCalendar.set(theYear, monthOfYear, dayOfMonth);
	    		updateDisplay(URL_DATE_SIMPLEDATEFORMAT.format(selectedDateCalendar.getTime()));
	        }
	    };
	    
	/**
	 * Picking a start date copies it into the end date as well, giving a one-day range by default;
	 * picking an end date leaves the start unchanged.
	 */
	private void updateDisplay(String dateString) {
		if(trigger==R.id.select_start_date_view){
    		setStartAndEndDate(dateString);
    	} else {
    		setEndDate(dateString);
    	}
	}
	
	void setStartDateOfMinus30Days() {
	    Calendar startDateCalendar = Calendar.getInstance();
	    // Calendar.add rolls across month and year boundaries, so the start lands exactly 30 days
	    // back even near the start of a month or year.
	    startDateCalendar.add(Calendar.DATE, -30);
	    startDateDisplay.setText(URL_DATE_SIMPLEDATEFORMAT.format(startDateCalendar.getTime()));
	}

	void setStartAndEndDate(String dateString) {
        startDateDisplay.setText(dateString);
        endDateDisplay.setText(dateString);
	}
	
	void setEndDate(String dateString) {
	    endDateDisplay.setText(dateString);
	}
	
	/**
	 * Restores the placeholders and the first department; with the placeholders, a search needs a
	 * unique code or it fails date parsing.
	 */
	public void resetButtonClick(View view) {
	    ((EditText) findViewById(R.id.search_title)).setText("");
	    ((EditText) findViewById(R.id.search_unique_code)).setText("");
	    startDateDisplay.setText(URL_DATE_FORMAT_DISPLAY);
	    endDateDisplay.setText(URL_DATE_FORMAT_DISPLAY);
	    ((Spinner) findViewById(R.id.department_selector)).setSelection(0);
	}
	
	
	
    public void searchButtonClick(View view) {
        // Must run before error is read, because it sets error for this click.
        String urlQueryParams = urlQueryParamsFromInput();
        if (error != null) {
			showError();

        } else {
			startSearch(urlQueryParams);

        }
    }
    
    void showError() {
		TextView errorTextView = (TextView) findViewById(R.id.inputErrorsTextView);
		errorTextView.setText(error);
		errorTextView.setVisibility(View.VISIBLE);
    }
    
    void hideErrorTextView() {
		TextView errorTextView = (TextView) findViewById(R.id.inputErrorsTextView);
		errorTextView.setVisibility(View.GONE);
    }
    
    /**
     * Hides any error left from an earlier attempt; the query goes to ResultsActivity under the
     * url_params extra.
     */
    void startSearch(String urlQueryParams) {
		hideErrorTextView();
		Intent intent = new Intent(SearchInputActivity.this, ResultsActivity.class);
		intent.putExtra(URL_PARAMS, urlQueryParams);
		startActivity(intent);

    }
    
    /**
     * Reads both displays and turns hyphens into slashes so hyphenated dates still parse. It sets
     * error to start-after-end, end-after-now, the parse-failure message, or null. The strings are
     * returned as read, even when invalid, and the caller decides what to send.
     */
    String[] verifyExtractDates() {
		String startDateString = ((TextView)(findViewById(R.id.select_start_date_view))).getText().toString().replace('-', '/');
		String endDateString = ((TextView)(findViewById(R.id.select_end_date_view))).getText().toString().replace('-', '/');

		try {
			Date startDate = URL_DATE_SIMPLEDATEFORMAT.parse(startDateString);
			Date endDate = URL_DATE_SIMPLEDATEFORMAT.parse(endDateString);
			// Start-after-end is tested before end-in-future, so when both hold only the first
			// message is shown.
			if (startDate.after(endDate)) {
			    error = DATE_VALIDATION_START_DATE_AFTER_END_DATE;
			} else if (endDate.after(new Date())) {
			    error = DATE_VALIDATION_END_DATE_AFTER_CURRENT_DATE; 
			} else {
			    error = null;
			}
        } catch (ParseException e) {
            // Unparseable dates; may be cleared later if a unique code is present
            error = UNIQUE_CODE_OR_DATE_VALIDATION_ERROR;
            e.printStackTrace();
        }
        if (startDateString == null) {
            startDateString = "";
        }
        if (endDateString == null) {
            endDateString = "";
        }
        return new String[] {startDateString, endDateString};

    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_input_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
    
    /**
     * Start checking for new govt resolutions if not already started
     */
    void startNewGovtResolutionCheckServiceIfNotAlreadyRunning() {
        // startService is called only when no running service matches NewGRCheckService's class
        // name.
        if (!isServiceRunning(NewGRCheckService.class.getName())) {
            Intent newGovtResolutionsCheckServiceStartIntent = new Intent(this,
                    NewGRCheckService.class);
            startService(newGovtResolutionsCheckServiceStartIntent);
        }
    }
    

    boolean isServiceRunning(String serviceClassName){
        // Integer.MAX_VALUE as the limit asks for every running service; each component class name
        // is compared exactly with the given name.
        final ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> runningServicesInfo = activityManager.getRunningServices(Integer.MAX_VALUE);
        
        for(ActivityManager.RunningServiceInfo runningServiceInfo : runningServicesInfo){
            if(runningServiceInfo.service.getClassName().equals(serviceClassName)){
                return true;
            }
        }
        return false;
    }	
    
    void startUpdateNewGRsData() {
        // The presenter gets this activity as its view, so the fetched result returns through
        // updateNotification; the stored last access time and the server language id go with the
        // request.
        SearchInputApplicationPresenter searchInputApplicationPresenter = new SearchInputApplicationPresenter(this, 
                new SharedPreferencesUtility(getSharedPreferences(CommonConstants.PREFERENCES_NAME, Context.MODE_PRIVATE)));
        
        long lastAccessDateTimeInMillis = searchInputApplicationPresenter.lastAccessDateFromPreferences();                

        searchInputApplicationPresenter.startNewGRsNotificationUpdate(
                lastAccessDateTimeInMillis,
                languageIdFromLocale(), 
                new HttpDownloader(),
                getResources().getString(R.string.download_base_url));
    }

	@Override
	public void updateNotification(NewGRNotification newGRsNotification, String error) {
		updateNoficationResult(newGRsNotification, error);
	}
	
	void updateNoficationResult(NewGRNotification newGRsNotification, String error) {
		ViewGroup notificationLayout = (ViewGroup) findViewById(R.id.notification_layout);
		View notificationDividerBar = findViewById(R.id.new_gr_divider_view);
		// error is tested first, so count() is not reached when a failed fetch comes with an
		// error; a zero or negative count also hides the banner and its divider.
		if (error != null || newGRsNotification.count() <= 0) {
		    notificationLayout.setVisibility(View.GONE);
		    notificationDividerBar.setVisibility(View.GONE);
		} else {
            showNotification(newGRsNotification, notificationLayout, notificationDividerBar);
		}
	}

	void showNotification(NewGRNotification newGRsNotification, ViewGroup notificationLayout, View notificationDividerView) {
	    // Kept so newGRButtonClick can later build its query from this notification's last access
	    // time.
	    this.newGRsNotification = newGRsNotification;
        notificationLayout.setVisibility(View.VISIBLE);
        notificationDividerView.setVisibility(View.VISIBLE);
        Button newGRsCountButton = (Button) findViewById(R.id.new_grs_count_button);
        TextView lastAccessDateTextView = (TextView) findViewById(R.id.last_gr_access_date_textview);
        newGRsCountButton.setText(newGRsNotification.notificationCountText());
        lastAccessDateTextView.setText(DateFormat.format(URL_DATE_FORMAT_STRING, newGRsNotification.lastAccessDateTime()));
	}
	

    public void newGRButtonClick(View view) {
	    Intent intent = new Intent(SearchInputActivity.this, ResultsActivity.class);
	    intent.putExtra(URL_PARAMS, urlQueryParamsForNewGRs());
	    startActivity(intent);
	}
    
    /**
     * Return the Govt Resolution Server's language Id.
     * Returns 2 (Marathi) for the "mh" locale and 1 (English) for any other locale.
     */
    int languageIdFromLocale() {
        return getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(CommonConstants.LANGUAGE_CODE_MARATHI)
                ? 2 : 1;
    }

    /**
     * Fixed query for the banner button: department 0, empty unique code and title, issue-date
     * mode 1, and dates from the stored last access time up to today. It reads newGRsNotification,
     * which is set only in showNotification.
     */
    String urlQueryParamsForNewGRs() {
        return DEPARTMENT_CODE + "=0" 
                + "&" + GR_NO + "=" 
                + "&" + START_DATE + "=" + DateFormat.format(URL_DATE_FORMAT_STRING, newGRsNotification.lastAccessDateTime())
                + "&" + END_DATE + "=" + DateFormat.format(URL_DATE_FORMAT_STRING, new Date())
                + "&" + ISSUED_OR_UPLOAD + "=" + "1" 
                + "&" + TITLE + "=" 
                + "&" + LANGUAGE_ID + "=" + languageIdFromLocale();
    }
    
    

    
    /**
     * Defaulting behavior to "search govt resolution on basis of govt resolution issue date".
     *
     * Returns 0 if search must be on basis of date of upload
     * Returns 1 if search must be on basis of date of government resolution issue
     */
    int issueOrCreateDate() {
        return 1;
    }
    

    /**
     * Reads the spinner, title and code, validates the dates, then lets a non-empty unique code
     * override a date error. Example: after reset the placeholders fail to parse and error is set;
     * with a code typed, error is cleared and the query carries empty startdate and enddate.
     */
    String urlQueryParamsFromInput() {
        Spinner departmentSpinner = (Spinner) findViewById(R.id.department_selector);
        // Works because the spinner adapter was built from this same array, so positions match
        // indexes.
        String twoDigitDepartmentId = departments[departmentSpinner.getSelectedItemPosition()].twoDigitDepartmentIdString();
        String titleString = ((EditText)findViewById(R.id.search_title)).getText().toString();
        String uniqueCodeString = ((EditText)findViewById(R.id.search_unique_code)).getText().toString();    
        String startEndDates[] = verifyExtractDates();
        startEndDates = updatedDatesIfErrorOnDatesAndUniqueCodePresent(uniqueCodeString, startEndDates);
        
        // Returns null whenever error is set. Callers must check error before using the result.
        // Title and code are URL encoded, so their text can't add or break query parameters.
        return error == null ? DEPARTMENT_CODE + "=" + twoDigitDepartmentId 
                + "&" + GR_NO + "=" + Uri.encode(uniqueCodeString) 
                + "&" + START_DATE + "=" + startEndDates[0]
                + "&" + END_DATE + "=" + startEndDates[1]
                + "&" + ISSUED_OR_UPLOAD + "=" + issueOrCreateDate() 
                + "&" + TITLE + "=" + Uri.encode(titleString)
                + "&" + LANGUAGE_ID + "=" + languageIdFromLocale() : null;
    }
    
    public void selectTodayForStartDate(View view) {
        // Setting the start to today also sets the end, matching how a picked start date behaves
        // in updateDisplay.
        updateTodaysDateOnView(startDateDisplay);
        updateTodaysDateOnView(endDateDisplay);
    }
    
    public void selectTodayForEndDate(View view) {
        updateTodaysDateOnView(endDateDisplay);
    }

    public void updateTodaysDateOnView(View view) {
        String currentDateTimeString = URL_DATE_SIMPLEDATEFORMAT.format(new Date());
        ((TextView)view).setText(currentDateTimeString);
    }

    /**
     * Clears any date error, start-after-end included, when a unique code is typed, and blanks
     * both dates so the search rests on the code alone; otherwise it returns the dates unchanged.
     */
    String[] updatedDatesIfErrorOnDatesAndUniqueCodePresent(String uniqueCodeString, String[] dates) {
        if (error != null && uniqueCodeString != null && uniqueCodeString.length() > 0) {
            error = null;
            dates = new String[] { "", ""};
        }
        return dates;

    }

    
}
