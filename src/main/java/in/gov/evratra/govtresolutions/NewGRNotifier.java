/*
 * Contract for announcing new GRs and reporting a suspended service state.
 */
package in.gov.evratra.govtresolutions;

public interface NewGRNotifier {
    void notifyOfNewGR_SuspendingIfNoInternet();
    void notifyIfServiceStateSuspended();

}
