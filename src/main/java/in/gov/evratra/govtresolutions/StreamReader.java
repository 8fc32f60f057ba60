/*
 * Contract for reading an InputStream into a String.
 */
package in.gov.evratra.govtresolutions;

import java.io.InputStream;

public interface StreamReader {
    String readString(InputStream inputStream);

}
