/*
 * Turns a JSON string into an array of departments.
 */
package in.gov.evratra.govtresolutions;

public interface ConfigReader {
	Department[] departmentsFromJson(String jsonContent);
}
