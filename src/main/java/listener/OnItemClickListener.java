package listener;

/**
 * Click on one item of a list, handed the item's data.
 */
public interface OnItemClickListener<T> {

    void onItemClick(T data);
}
