/*
 * Shared constants: the preference file and key names, language codes and display names, page
 * size, and date patterns for URLs and notification text. DOWNLOAD_ERROR is the message the
 * download tasks report on failure.
 */
package in.gov.evratra.govtresolutions;

public class CommonConstants {
	static final String LANGUAGE_CODE_MARATHI = "mh";
	static final String LANGUAGE_CODE_ENGLISH = "en";
	public static final String PREFERENCES_SERVICE_SUSPENSION_STATE = "service_suspension_state";
	static final String PREFERENCES_NAME = "gr_preferences";
	static final String PREFERENCES_LAST_ACCESS_DATE = "last_access_date";
	static final int PAGE_SIZE = 10;
	static final String LANGUAGE_MARATHI = "Marathi"; 
	static final String LANGUAGE_ENGLISH = "English"; 
	static final String DATE_FORMAT_FOR_URL = "dd/MM/yyyy"; 
	static final String DATE_FORMAT_FOR_NOTIFICATION = "dd/MM/yyyy";
	static final String DOWNLOAD_ERROR = "Internet connection failure OR Service unavailable. Please verify the internet connection or retry in a while";
}
