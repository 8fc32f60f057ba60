/*
 * Receives a new-GR notification result together with any download error.
 */
package in.gov.evratra.govtresolutions;

public interface NewGRsNotificationView {
    void updateNotification(NewGRNotification newGRsNotification, String error);
}
