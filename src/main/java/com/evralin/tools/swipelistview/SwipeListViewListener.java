/*
 * Callback contract for a swipeable list. The list reports the open, close and move progress of a
 * row, dismissals, the start and end of choice mode, reaching the first or last item, and clicks
 * on a row's front or back view. Implementers receive adapter positions. Through onChangeSwipeMode
 * they can return the swipe mode to use for each row.
 */
package com.evralin.tools.swipelistview;

public interface SwipeListViewListener {

    /**
     * Called when open animation finishes
     *
     * @param position   Position of the item in the ListView adapter
     * @param toRight    Whether it opens to right or left
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when close animation finishes
     *
     * @param position   Position of the item in the ListView adapter
     * @param fromRight  Whether it closes from right or left
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when open animation changes
     *
     * @param position   Position of the item in the ListView adapter
     * @param x          Current position
     */
    void onMove(int position, float x);

    /**
     * Called when opening an item
     *
     * @param position   Position of the item in the ListView adapter
     * @param action     Current action
     * @param right      Whether it opens to right or left
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called when closing the list
     *
     * @param position   Position of the item in the ListView adapter
     * @param right      Whether it closes to right or left
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when items are dismissed
     *
     * @param reverseSortedPositions positions
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Notifies the start of the choice mode
     */
    void onChoiceStarted();

    /**
     * Notifies the end of the choice mode
     */
    void onChoiceEnded();

    /**
     * Called when the list reaches its first item.
     */
    void onFirstListItem();

    /**
     * Called when the list reaches its last item.
     */
    void onLastListItem();

    /**
     * Called after the list's contents change.
     */
    void onListChanged();

    /**
     * Returns the swipe mode to apply to the row at position.
     */
    int onChangeSwipeMode(int position);

    /**
     * Called when the front view of the row at position is clicked.
     */
    void onClickFrontView(int position);

    /**
     * Called when the back view of the row at position is clicked.
     */
    void onClickBackView(int position);

    /**
     * Reports a row's selection change while choice mode is active.
     */
    void onChoiceChanged(int position, boolean selected);
}
