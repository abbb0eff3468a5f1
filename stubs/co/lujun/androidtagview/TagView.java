package co.lujun.androidtagview;

/**
 * Stand-in for androidtagview's TagView (not served by any registry). The callers use only its
 * click listener; {@link TagContainerLayout} draws the tags itself.
 */
public final class TagView {

    private TagView() {
    }

    /**
     * Told about taps on a tag: b on a tap, c on a long press, onTagCrossClick on the tag's cross.
     */
    public interface OnTagClickListener {
        void b(int position, String text);

        void c(int position, String text);

        void onTagCrossClick(int position);
    }
}
