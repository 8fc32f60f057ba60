/*
 * Storage contract for a service suspension flag, the last access time and string values by key.
 */
package in.gov.evratra.govtresolutions;

public interface PreferencesUtlity {
    boolean updateServiceSuspensionState(boolean suspended);
    boolean serviceSuspensionState();
    boolean updateLastAccessDate();
    long lastAccessDateTimeInMillis();
    void saveString(String key, String value);
    String readString(String key);

}
