/*
 * Keeps loaded ad items in two lists, waiting and handed out, and assigns them to registered
 * native ad cards that are visible enough and not yet wrapped. Cards join through addCard, and
 * items counted by addPending arrive through returnItems. dispatchToCards moves items onto cards
 * via takeNext, and asks adLoader for one more bind when nothing is available or pending.
 */
package app.core;

import android.app.Activity;

import com.pl.getaway.ads.AbsNativeAdCard;
import com.pl.getaway.ads.AdWrapper;
import com.pl.getaway.ads.RealNativeAdCard;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of loaded ad items that are handed out to registered native ad cards.
 *
 * @param <T> type of the pooled ad item
 */
abstract public class AdCardPool<T> {
    public final AdWrapper adLoader;
    public final Activity activity;

    public final List<T> availableItems = new ArrayList<>();
    public final List<T> usedItems = new ArrayList<>();
    public final List<RealNativeAdCard> adCards = new ArrayList<>();
    public int pendingCount = 0;
    public long lastCardCount = 0;

    public AdCardPool(Activity activity, AdWrapper adLoader) {
        this.activity = activity;
        this.adLoader = adLoader;
    }

    public synchronized void addCard(RealNativeAdCard card) {
        // Duplicates are ignored; resetting lastCardCount to zero lets the next dispatch with an
        // empty pool request an ad for the new card.
        if (!adCards.contains(card)) {
            adCards.add(card);
            card.adLoader = this;
            lastCardCount = 0;
        }
    }

    public synchronized void addPending(int count, boolean updateLastCardCount) {
        pendingCount += count;
        if (updateLastCardCount) {
            lastCardCount = adCards.size();
        }
    }

    /**
     * With a lastBoundCard only that card may take one item; otherwise each eligible card takes
     * the next item in order, and running out mid-loop returns before the fetch check. Example:
     * with nothing available or pending, lastCardCount 3 and three cards makes no request, while
     * four cards would.
     */
    public synchronized void dispatchToCards(AbsNativeAdCard lastBoundCard, IndexedValueListener<? super T, AbsNativeAdCard> dispatch) {
        if (availableItems.size() > 0 && adCards.size() > 0) {
            if (lastBoundCard != null) {
                if (lastBoundCard.visibleEnough && !lastBoundCard.wrapped) {
                    dispatch.accept(takeNext(), lastBoundCard);
                }
            } else {
                for (AbsNativeAdCard card : adCards) {
                    if (card.visibleEnough && !card.wrapped) {
                        T item = takeNext();
                        if (item == null) {
                            return;
                        }
                        dispatch.accept(item, card);
                    }
                }
            }
        }
        // 当前池为空，向远端拉取（防止有新增卡片）
        if (isPoolEmpty(false) && (lastCardCount == 0 || lastCardCount != adCards.size())) {
            adLoader.onBindCard(activity, null, 1);
        }
    }

    public abstract void release(T item);

    /**
     * pendingCount and lastCardCount keep their values.
     */
    public void releaseAll() {
        if (!CollectionUtils.isEmpty(availableItems)) {
            for (T item : availableItems) {
                release(item);
            }
            availableItems.clear();
        }
        if (!CollectionUtils.isEmpty(usedItems)) {
            for (T item : usedItems) {
                release(item);
            }
            usedItems.clear();
        }
        adCards.clear();
    }

    public void removeItem(T item) {
        if (!CollectionUtils.isEmpty(availableItems)) {
            availableItems.remove(item);
        }
        if (!CollectionUtils.isEmpty(usedItems)) {
            usedItems.remove(item);
        }
    }

    public synchronized int getAvailableCount() {
        return CollectionUtils.size(availableItems);
    }

    /**
     * Outside GetAwayActivity the flag is returned as is, so dispatchToCards, which passes false,
     * never fetches there.
     */
    public synchronized boolean isPoolEmpty(boolean isHighFrequencySlot) {
        if (activity instanceof GetAwayActivity) {
            return getAvailableCount() + pendingCount == 0;
        } else {
            return isHighFrequencySlot;
        }
    }

    public synchronized T takeNext() {
        T item = null;
        if (availableItems.size() > 0) {
            item = availableItems.remove(0);
            usedItems.add(item);
        }
        return item;
    }

    /**
     * The pending count drops by the number delivered, and arrivals queue behind waiting items, so
     * takeNext hands out older ones first.
     */
    public synchronized void returnItems(List list) {
        pendingCount -= list.size();
        availableItems.addAll(list);
    }


}
