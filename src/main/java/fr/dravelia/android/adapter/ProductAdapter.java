/*
 * Binds each grid cell to the product at the same position, display name over level, and passes
 * cell taps on to the product listener with the adapter position, which indexes the same list.
 */
package fr.dravelia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import fr.dravelia.android.model.realm.Product;
import fr.dravelia.android.model.realm.Title;

import io.realm.RealmList;

/**
 * The grid of a title's products, one cell a product with its name and level.
 */
public class ProductAdapter extends RecyclerView.Adapter<CellViewHolder> {

    public interface OnProductClickListener {
        void onProductClick(View view, int position);
    }

    /**
     * Held by reference, not copied: the count and each bind read this list, and clicked positions
     * index into it.
     */
    private final RealmList<Product> products;
    private final OnProductClickListener listener;

    public ProductAdapter(Context context, Title title, RealmList<Product> products, int columns,
                          OnProductClickListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One forwarding callback per created holder; it stays with the holder across recycling,
        // since it only relays the position.
        return new CellViewHolder(parent, new CellViewHolder.OnCellClickListener() {
            @Override
            public void onCellClick(View view, int position) {
                listener.onProductClick(view, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        Product product = products.get(position);
        holder.title.setText(product.getDisplayName());
        holder.subtitle.setText(product.getLevel());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
