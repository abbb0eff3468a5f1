package app.core;

import java.util.List;

/**
 * The user's apps sorted into the advice categories (packages per category), which the advice
 * step builds its plans from.
 */
public interface AdviceData {
    List<String> getContactApps();

    List<String> getLifeApps();

    List<String> getWorkApps();

    List<String> getStudyApps();

    List<String> getFunApps();

    List<String> getGameApps();
}
