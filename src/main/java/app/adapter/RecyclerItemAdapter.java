/*
 * Contract for creating, binding and giving stable ids to RecyclerView view holders of type T by
 * position.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerItemAdapter<T extends RecyclerView.ViewHolder> {
    T createViewHolder(ViewGroup parent);

    void bindViewHolder(T holder, int pos);

    long getItemId(int position);
}
