package in.gov.evratra.govtresolutions;

public interface DownloadForResultAsyncTask<T1, T2> {
	void addAsyncEventsListener(DownloadAsyncEventsListener<T2> fileAsyncEventsListener);
	void start(T1... params);
}
