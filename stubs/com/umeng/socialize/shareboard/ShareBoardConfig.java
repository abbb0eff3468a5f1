package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's ShareBoardConfig (share-core is not served by any registry): how the
 * share board looks.
 */
public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 2;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private int position = SHAREBOARD_POSITION_BOTTOM;
    private int menuItemBackgroundShape;
    private int backgroundColor;
    private boolean cancelButtonVisible;
    private String titleText;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setTitleText(String title) {
        this.titleText = title;
        return this;
    }

    /**
     * The board title, or null for none.
     */
    public String getTitleText() {
        return titleText;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }
}
