package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.getaway.R;

/**
 * Base of the app's pages. It keeps the page's root view, hides the page's own toolbar when the
 * host shows one or else sets it up, puts getItemSpacing() between the cards of the page's card
 * list and asks the page to rebind its ads each time it comes back.
 */
public class BaseFragment extends Fragment {
    public View rootView;
    /**
     * False when the host screen already shows a toolbar for this page.
     */
    public boolean showToolbar = true;
    /**
     * True when the page is shown inside the main screen.
     */
    public boolean inGetAwayActivity;

    /**
     * Title of the page, for hosts that show it.
     */
    public String getTitle() {
        return "";
    }

    /**
     * Space in pixels between the cards of the page's card list.
     */
    public float getItemSpacing() {
        return 0f;
    }

    /**
     * Whether the page may show ads.
     */
    public boolean shouldShowAds() {
        return AdHandler.isAdEnabled();
    }

    /**
     * Called when the page comes back, to rebind the ads of its cards.
     */
    public void onRefreshAds() {
    }

    /**
     * Still attached to a live activity, so views and resources may be used.
     */
    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Records the page's root view once it is built and sets up or hides its toolbar.
     */
    public void setRootView(View view) {
        rootView = view;
        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null && !showToolbar) {
            toolbar.setVisibility(View.GONE);
        } else if (toolbar != null && this instanceof BaseSimpleModeFragment && ((BaseSimpleModeFragment) this).toolbar == null) {
            // A page on its own shows its title, back button and menu in its toolbar.
            ((BaseSimpleModeFragment) this).setupToolbar(view);
        }
        final int spacing = (int) getItemSpacing();
        View list = view.findViewById(R.id.card_list);
        if (spacing > 0 && list instanceof RecyclerView) {
            ((RecyclerView) list).addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View child, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(child) > 0) {
                        outRect.top = spacing;
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefreshAds();
    }
}
