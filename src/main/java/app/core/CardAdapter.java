package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of cards, each card's own view as one row. The list handed to setCards is kept by
 * reference, so cards added to it later show after notifyDataSetChanged. With a bottom space, an
 * empty row at the end keeps the last card clear of floating buttons.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
    private static final int TYPE_BOTTOM_SPACE = -1;

    private final Context context;
    private final boolean bottomSpace;
    private List<Refreshable> cards = new ArrayList<>();
    private final List<Refreshable> typeCards = new ArrayList<>();

    public CardAdapter(Context context, boolean bottomSpace) {
        this.context = context;
        this.bottomSpace = bottomSpace;
    }

    /** Shows the caller's list itself, so the caller's later changes show after a notify. */
    @SuppressWarnings("unchecked")
    public void setCards(List<? extends Refreshable> cards) {
        this.cards = cards == null ? new ArrayList<>() : (List<Refreshable>) cards;
    }

    /** Appends the card and animates its row in. */
    public void addCard(Refreshable card) {
        cards.add(card);
        notifyItemInserted(cards.size() - 1);
    }

    /** Removes the card and animates its row away. */
    public void remove(Refreshable card) {
        int index = cards.indexOf(card);
        if (index >= 0) {
            cards.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Removes the card whose view is the given (closed) ad view. */
    public void removeAdView(View view) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getView() == view) {
                cards.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size() + (bottomSpace ? 1 : 0);
    }

    /** Each card has its own view, so each card keeps a type of its own as rows move. */
    @Override
    public int getItemViewType(int position) {
        if (position >= cards.size()) {
            return TYPE_BOTTOM_SPACE;
        }
        Refreshable card = cards.get(position);
        int type = typeCards.indexOf(card);
        if (type < 0) {
            typeCards.add(card);
            type = typeCards.size() - 1;
        }
        return type;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_BOTTOM_SPACE) {
            view = new View(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DensityUtil.dpToPx(72)));
        } else {
            view = typeCards.get(viewType).getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                view.setLayoutParams(lp instanceof ViewGroup.MarginLayoutParams
                        ? new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                        : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
    }

    /** Row holding one card's view. */
    public static class CardHolder extends RecyclerView.ViewHolder {
        public CardHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
