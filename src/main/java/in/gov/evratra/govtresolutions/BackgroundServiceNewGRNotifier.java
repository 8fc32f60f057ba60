/*
 * Checks for newly added government resolutions and posts one status-bar notification about them.
 * notifyOfNewGR_SuspendingIfNoInternet sets a suspension flag in shared preferences when there is
 * no active network. With a network, it fetches the count of new items since the stored
 * last-access time and, when that count is positive, posts a notification that opens the search
 * screen. notifyIfServiceStateSuspended repeats that send only while the flag is set and the
 * network is back, so a check missed offline runs once connectivity returns. Each send clears the
 * flag.
 */
package in.gov.evratra.govtresolutions;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

public class BackgroundServiceNewGRNotifier implements NewGRNotifier{
	private Context context;
	private String downloadBaseUrl;
	private SharedPreferencesUtility sharedPreferencesUtility;
	/**
	 * One fixed id, so each new notification replaces the previous one instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	public static final String NOTIFICATION_TITLE_TEXT = " new govt. resolutions added";
	public static final String NOTIFICATION_DETAILS_TEXT = " GRs added since ";
	
	public BackgroundServiceNewGRNotifier(Context context) {
		this.context = context;
		setup();
	}

	/**
	 * Loads the base URL and the preferences wrapper only while either is null; the constructor
	 * calls it, so the other methods can rely on both being set.
	 */
	void setup(){
		if(downloadBaseUrl==null || sharedPreferencesUtility==null){
			downloadBaseUrl = context.getResources().getString(R.string.download_base_url);
			sharedPreferencesUtility = new SharedPreferencesUtility(context.getSharedPreferences(CommonConstants.PREFERENCES_NAME, Context.MODE_PRIVATE));
		}
	}
	
	@Override
	public void notifyOfNewGR_SuspendingIfNoInternet(){
		if(!connectedToInternet()){
			sharedPreferencesUtility.updateServiceSuspensionState(true);
		}
		else
			sendNotification();
	}
	
	@Override
	public void notifyIfServiceStateSuspended(){
		if(sharedPreferencesUtility.serviceSuspensionState() && connectedToInternet()){
			sendNotification();	
		}
	}

	/**
	 * The flag is cleared after every attempt, even when the count is zero and nothing is posted.
	 */
	void sendNotification() {
		sendNewGRsNotification();
		sharedPreferencesUtility.updateServiceSuspensionState(false);
	}
	
	/**
	 * A network that is still connecting counts as online, so it does not set the suspension flag.
	 */
	boolean connectedToInternet(){
		ConnectivityManager cm = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	void sendNewGRsNotification() {
		NewGRNotification newGRsNotification = newGRsNotification();
		if(newGRsNotification.count()>0){
			String notificationTitle = newGRsNotification.notificationCountText() + NOTIFICATION_TITLE_TEXT;
			// Both texts start with the count text; the details end with the last-access time in
			// dd/MM/yyyy form.
			String notificationDetails = newGRsNotification.notificationCountText() + NOTIFICATION_DETAILS_TEXT + DateFormat.format(CommonConstants.DATE_FORMAT_FOR_NOTIFICATION, newGRsNotification.lastAccessDateTime());
			notify(notificationTitle, notificationDetails);
		}
	}
	
	NewGRNotification newGRsNotification(){
		NewGRsDownloadSynchronous newGRsDownloadSynchronous = new NewGRsDownloadSynchronous(new NewGRDownloader(new HttpDownloader(), downloadBaseUrl)); 
		// Queries from the stored last-access time, in milliseconds, for the language picked from
		// the device locale.
		return newGRsDownloadSynchronous.newGRData(sharedPreferencesUtility.lastAccessDateTimeInMillis(), languageIdFromLocale());
	}
	
	long languageIdFromLocale() {
		// 2 for the Marathi code "mh" that the search screen sets, otherwise 1.
		return context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(CommonConstants.LANGUAGE_CODE_MARATHI)?2:1;
	}
	
	void notify(String title, String details){
        // Auto-cancel dismisses the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(details).setAutoCancel(true);
    	
        Intent resultIntent = new Intent(context, SearchInputActivity.class);
        // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and refreshes its
        // extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
        builder.setContentIntent(resultPendingIntent);
        
        NotificationManager notificationManager
        = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
