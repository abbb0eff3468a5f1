/*
 * Offers static helpers on processes: the current process id, and a check whether a process name
 * appears in the output of ps.
 */
package app.core;

import java.io.BufferedReader;
import java.io.FilenameFilter;
import java.io.InputStreamReader;

public class ProcessChecker {

    // Keeps the entries of /proc that belong to a process, that is the ones named by a pid.
    public static final FilenameFilter filenameFilter = (dir, name) -> name.matches("\\d+");

    public static long getPid() {
        return android.os.Process.myPid();
    }

    /**
     * Matching is by substring on any line of ps output, so a name contained in another process
     * name or column also counts; any exception leaves the result false.
     */
    public static boolean isProcessRunning(String processName) {
        boolean running = false;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("ps");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(processName)) {
                    running = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception exception) {}
        }
        return running;
    }
}
