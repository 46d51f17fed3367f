/*
 * Inflates one grid cell and keeps its two text views for an adapter to fill on bind; the title
 * and product grids both use it, each wrapping its own listener around the position this holder
 * reports.
 */
package fr.dravelia.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.dravelia.android.R;

/**
 * A grid cell with a title line and a subtitle line, telling its listener the adapter position
 * tapped.
 */
class CellViewHolder extends RecyclerView.ViewHolder {

    interface OnCellClickListener {
        void onCellClick(View view, int position);
    }

    final TextView title;
    final TextView subtitle;

    CellViewHolder(ViewGroup parent, final OnCellClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell, parent, false));
        title = (TextView) itemView.findViewById(R.id.cell_title);
        subtitle = (TextView) itemView.findViewById(R.id.cell_subtitle);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not bind time, so it follows moves made since
                // binding; taps while it is NO_POSITION, as during removal, are dropped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onCellClick(view, getAdapterPosition());
                }
            }
        });
    }
}
