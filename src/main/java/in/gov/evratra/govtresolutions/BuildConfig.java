package in.gov.evratra.govtresolutions;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
