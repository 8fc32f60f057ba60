/*
 * Holds the number of new GRs found and the last-access time the check was based on, plus a
 * display form of the count.
 */
package in.gov.evratra.govtresolutions;

public class NewGRNotification {
    private int count;
    private long lastAccessDateTimeInEpochMillis;

    public NewGRNotification(int count, long lastAccressDateTimeInEpochMillis) {
        this.count = count;
        this.lastAccessDateTimeInEpochMillis = lastAccressDateTimeInEpochMillis;
    }

    void updateToTestCount() {
        // Only a zero count is replaced, with 4.
        if (this.count == 0) {this.count = 4;}
    }

    public int count() {return count;}
    /**
     * Counts above 10 show as "10+".
     */
    public String notificationCountText() {return count <= 10 ? String.valueOf(count) : "10+";}
    public long lastAccessDateTime() {return lastAccessDateTimeInEpochMillis;}
}
