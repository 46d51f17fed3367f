/*
 * Binds each grid cell to the title at the same position, title over artist, and forwards cell
 * taps with the adapter position; updateData swaps in other results, after which positions refer
 * to the new order.
 */
package fr.dravelia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import fr.dravelia.android.model.realm.Title;

import io.realm.RealmResults;

/**
 * The grid of titles on home, in the order of the results it holds.
 */
public class TitleAdapter extends RecyclerView.Adapter<CellViewHolder> {

    public interface TitleClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Not final, since updateData replaces it; a listener must resolve a clicked position against
     * the current results.
     */
    private RealmResults<Title> titles;
    private final TitleClickListener listener;

    public TitleAdapter(Context context, RealmResults<Title> titles, int columns, TitleClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    /**
     * Shows other results, such as the titles in another sort order.
     */
    public void updateData(RealmResults<Title> titles) {
        this.titles = titles;
        // Rebinds every visible cell at once, without item animations, because nothing tells which
        // rows moved.
        notifyDataSetChanged();
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellViewHolder(parent, new CellViewHolder.OnCellClickListener() {
            @Override
            public void onCellClick(View view, int position) {
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        Title title = titles.get(position);
        holder.title.setText(title.getTitle());
        holder.subtitle.setText(title.getArtist());
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
