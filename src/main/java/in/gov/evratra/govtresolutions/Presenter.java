/*
 * Forwards saving and reading of the last access date to preferencesUtlity, which must be assigned
 * before either call.
 */
package in.gov.evratra.govtresolutions;

public abstract class Presenter {

    protected PreferencesUtlity preferencesUtlity;

    public boolean saveLastAccessDateToPreferences(){ return preferencesUtlity.updateLastAccessDate(); }

    public long lastAccessDateFromPreferences(){ return preferencesUtlity.lastAccessDateTimeInMillis(); }
}
