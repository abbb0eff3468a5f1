package g;

import com.pl.getaway.component.Activity.help.CommomProblemAdapter;

/**
 * One row of the common-problem list: its view type, which picks the row's layout and holder, and
 * the binding of that holder.
 */
public interface ProblemItem {
    int getItemViewType(int position);

    void bind(CommomProblemAdapter.ProblemViewHolder holder, int position);
}
