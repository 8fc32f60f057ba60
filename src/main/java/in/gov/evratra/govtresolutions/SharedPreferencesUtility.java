/*
 * Stores app settings in an Android SharedPreferences instance: arbitrary strings, the last access
 * time in epoch milliseconds, and a service suspension flag. Writes use commit, which writes
 * synchronously; the update methods return its success flag and saveString drops it. Reads fall
 * back to defaults when a key was never stored.
 */
package in.gov.evratra.govtresolutions;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SharedPreferencesUtility implements PreferencesUtlity {
    
    private SharedPreferences sharedPreferences;

    public SharedPreferencesUtility(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
    
    
    /* (non-Javadoc)
     * @see in.gov.evratra.govtresolutions.PreferencesUtlity#saveString(java.lang.String, java.lang.String)
     */
    @Override
    public void saveString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }
    
    /* (non-Javadoc)
     * @see in.gov.evratra.govtresolutions.PreferencesUtlity#readString(java.lang.String)
     */
    @Override
    public String readString(String key) {
        // Returns null when the key has never been saved.
        return sharedPreferences.getString(key, null);
    }

    /**
     * This method returns true if successful, false otherwise.
     */
    @Override
    public boolean updateLastAccessDate() {
        sharedPreferences.edit().clear();
        // Stores the current time in epoch milliseconds under the same key that
        // lastAccessDateTimeInMillis reads.
        return sharedPreferences.edit().putLong(CommonConstants.PREFERENCES_LAST_ACCESS_DATE, new Date().getTime()).commit();
    }
    
    /* (non-Javadoc)
     * @see in.gov.evratra.govtresolutions.PreferencesUtlity#updateServiceSuspensionState(boolean)
     */
    @Override
    public boolean updateServiceSuspensionState(boolean suspended) {
        sharedPreferences.edit().clear();
        return sharedPreferences.edit().putBoolean(CommonConstants.PREFERENCES_SERVICE_SUSPENSION_STATE, suspended).commit();
    }
    
    /* (non-Javadoc)
     * @see in.gov.evratra.govtresolutions.PreferencesUtlity#serviceSuspensionState()
     */
    @Override
    public boolean serviceSuspensionState() {
        // Reports false until a suspension state has been saved.
        return sharedPreferences.getBoolean(CommonConstants.PREFERENCES_SERVICE_SUSPENSION_STATE, false);
    }
    
    /* (non-Javadoc)
     * @see in.gov.evratra.govtresolutions.PreferencesUtlity#lastAccessDateTimeInMillis()
     */
    @Override
    public long lastAccessDateTimeInMillis() {
        // Defaults to the current time when nothing is stored, so on a first run the window starts
        // now rather than at the epoch.
        return sharedPreferences.getLong(CommonConstants.PREFERENCES_LAST_ACCESS_DATE, new Date().getTime());
    }
    
    /**
     * Parses a fixed dd/MM/yyyy string with an English locale and returns its epoch milliseconds,
     * or 0 if parsing fails.
     */
    long temporaryLastAccessDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String inputString = "01/01/2013";
        Date lastAccessDate = null;
        try {
            lastAccessDate = df.parse(inputString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastAccessDate!=null ? lastAccessDate.getTime() : 0;
    }


}
