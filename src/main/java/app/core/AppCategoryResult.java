package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps sorted into the advice categories (packages), as the advice and challenge screens
 * build them from the saved categories or the category advice.
 */
public class AppCategoryResult {
    public List<String> contactApps = new ArrayList<>();
    public List<String> lifeApps = new ArrayList<>();
    public List<String> workApps = new ArrayList<>();
    /** Work apps that count as study apps for a student. */
    public List<String> workToStudentApps = new ArrayList<>();
    public List<String> studyApps = new ArrayList<>();
    public List<String> funApps = new ArrayList<>();
    public List<String> gameApps = new ArrayList<>();
}
