/*
 * Reads a whole stream into one string, line by line. Line terminators are dropped, so lines are
 * joined with nothing between them. On an IOException it returns the text read so far and records
 * the message for error().
 */
package in.gov.evratra.govtresolutions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BufferedStreamReader implements StreamReader {

	private String error;

	@Override
	public String readString(InputStream inputStream) {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder completeString = new StringBuilder();
		
		String line;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				completeString.append(line);
			}
		}
		catch (IOException ioException) {
			error = ioException.toString();
			ioException.printStackTrace();
		} 
		return completeString.toString();
	}

	public String error() {
		return error;
	}

}
