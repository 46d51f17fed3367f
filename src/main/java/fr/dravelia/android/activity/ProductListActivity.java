/*
 * Shows the products of one title in a grid, inside a window sized to 92% of the screen. onCreate
 * sets the window size, reads the column count, then calls loadTitle, which finds the Title in
 * Realm by the "title_id" intent extra and fills the header and the adapter. setupColumns must run
 * before loadTitle, because the adapter, grid manager and divider all read columns. The header
 * follows the list's scroll offset, and its offset is saved and restored across recreation.
 * Tapping a product opens DetailsActivity and closes this screen.
 */
package fr.dravelia.android.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import fr.dravelia.android.R;
import fr.dravelia.android.adapter.ProductAdapter;
import fr.dravelia.android.databinding.ProductListBinding;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.ui.BaseActivity;
import fr.dravelia.android.ui.ColumnDividerDecoration;

/**
 * Display the list of products which are available in this title
 *
 */
public class ProductListActivity extends BaseActivity {
    /**
     * Built in loadTitle; stays null when the "title_id" extra is missing, so the list then shows
     * nothing.
     */
    private ProductAdapter adapter;
    private ProductListBinding binding;
    /**
     * The Realm Title found by identifier; its product list is both the adapter's data and the
     * lookup for click positions.
     */
    private Title title;
    /**
     * Read from a resource, so it can differ by configuration; the same value sizes the adapter,
     * the GridLayoutManager and the divider decoration.
     */
    private int columns;


    ///////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////

    /**
     * Open a product details
     */
    private void openProduct(int position) {
        // The position indexes title.getProducts(), the same list handed to the adapter, so grid
        // position 3 opens the fourth product.
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("title_id", title.getIdentifier());
        intent.putExtra("product_id", title.getProducts().get(position).getIdentifier());
        startActivity(intent);
        // Closing this screen means Back from the details screen does not return to this list.
        finish();
    }

    /**
     * Set up the number of columns
     */
    private void setupColumns() {
        columns = getResources().getInteger(R.integer.home_columns);
    }

    /**
     * Load the datas and set up the adapter
     */
    private void loadTitle() {
        // Without the extra, every later step is skipped: title stays null, the header keeps its
        // layout text and the RecyclerView gets no adapter.
        if (!getIntent().hasExtra("title_id")) {
            Log.w("Dravelia", "Need 'title_id' to display the products");
            return;
        }

        title = realm.where(Title.class).equalTo("identifier", getIntent().getStringExtra("title_id")).findFirst();

        binding.artistTextView.setText(title.getArtist());
        binding.titleTextView.setText(title.getTitle());

        // Passing the same columns value as the grid lets the adapter lay out items to match the
        // GridLayoutManager span count.
        adapter = new ProductAdapter(this, title, title.getProducts(), columns, new ProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(View view, int position) {
                openProduct(position);
            }
        });

        GridLayoutManager manager = new GridLayoutManager(this, columns);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.addItemDecoration(new ColumnDividerDecoration(this, columns, R.color.orange));
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                          @Override
                          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                              super.onScrolled(recyclerView, dx, dy);
                              // Moves the header up by exactly the scrolled distance, so after 120
                              // px of scrolling it sits at -120 and leaves the screen along with
                              // the content.
                              binding.header.setTranslationY(-recyclerView.computeVerticalScrollOffset());
                          }
                      });
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(adapter);
    }


    /**
     * LIFECYCLE
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set up the view
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_list);

        // Both sides are cut to 92% and truncated by the int cast: on 1080x1920 this gives 1080 *
        // 0.92 = 993.6 -> 993 and 1920 * 0.92 = 1766.4 -> 1766.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels * 0.92);
        int height = (int) (displayMetrics.heightPixels * 0.92);

        getWindow().setLayout(width, height);

        // set up the colums
        setupColumns();

        // load the title
        loadTitle();

        // scroll back at the same place
        if (savedInstanceState != null && savedInstanceState.containsKey("header_y")) {
            // Restores the header offset saved in onSaveInstanceState; the scroll listener then
            // sets it again on the next scroll event.
            binding.header.setTranslationY(savedInstanceState.getFloat("header_y", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen through BaseActivity on every resume, including returns from the
        // background.
        trackScreen("/ProductList");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the header translation so it survives recreation such as a rotation.
        outState.putFloat("header_y", binding.header.getTranslationY());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs after layout, so the header height is known; a 200 px header with 16 px base
        // padding gives a top padding of 216, which keeps the first row below the header. The
        // left, right and bottom padding are left unchanged.
        int initialPadding = (int) getResources().getDimension(R.dimen.product_recycler_view_padding_top);
        int newTop = binding.header.getHeight() + initialPadding;

        binding.recyclerView.setPadding(binding.recyclerView.getPaddingLeft(), newTop, binding.recyclerView.getPaddingRight(), binding.recyclerView.getPaddingBottom());
    }
}
