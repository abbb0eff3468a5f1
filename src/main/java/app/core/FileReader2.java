/*
 * Reads a UTF-8 text file in the given directory and returns its lines joined without line breaks.
 * Returns null when the file does not exist. An I/O error returns whatever was read before the
 * error.
 */
package app.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileReader2 { 
	public static String readFileLines(String path,String patternFileName) {
		StringBuilder content = new StringBuilder();
		BufferedReader br = null;
		try {
			File patternFile = new File(path,patternFileName);
			if(!patternFile.exists()){
				return null;
			}
			br = new BufferedReader(new InputStreamReader(new FileInputStream(patternFile), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators and none are added back, so the lines "a" and
				// "b" yield "ab".
				content.append(line);
			}
		} catch (IOException e) {
		} finally{
			try {
				if(br!=null){
					br.close();
				}
			} catch (Throwable throwable) {
			}
		}
		return content.toString();
	}
}
