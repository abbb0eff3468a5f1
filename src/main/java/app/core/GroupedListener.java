/*
 * Callback that receives lists of grouped items keyed by string.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

public interface GroupedListener extends BaseCallback, ResultCallback5 {
	void onGroupedResult(HashMap<String, ArrayList<GroupedItem>> notes);
}
