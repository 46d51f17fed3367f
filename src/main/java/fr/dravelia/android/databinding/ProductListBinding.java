/*
 * Binds the product list screen's artist and title text, header row and product grid by id at
 * construction, for the screen to fill.
 */
package fr.dravelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.view.View;

import fr.dravelia.android.R;
import fr.dravelia.android.ui.FontTextView;

/**
 * Binding of activity_product_list.xml, as the data binding compiler would write it.
 */
public class ProductListBinding extends BaseBinding {
    public final FontTextView artistTextView;
    public final FontTextView titleTextView;
    public final RecyclerView recyclerView;
    public final LinearLayout header;

    public ProductListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Field names differ from the ids here: artist and title map to artistTextView and
        // titleTextView.
        artistTextView = (FontTextView) root.findViewById(R.id.artist);
        titleTextView = (FontTextView) root.findViewById(R.id.title);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        header = (LinearLayout) root.findViewById(R.id.header);
    }
}
