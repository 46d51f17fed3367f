/*
 * Feeds the drawer's RecyclerView with five text rows: getItemCount adds the header to the four
 * ENTRIES, onBindViewHolder picks header or entry by position, and each holder reports taps by
 * adapter position to the one listener. Only the user can change after construction, through
 * setUser, which rebinds the header row alone.
 */
package fr.dravelia.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.dravelia.android.R;
import fr.dravelia.android.model.realm.User;

/**
 * The drawer menu: row 0 is a header with the user's name, or the guest text; rows 1 to 4 are
 * contact, help, about and log out.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    public interface MenuClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Row order follows this array: a position p above 0 shows ENTRIES[p - 1], so position 3 shows
     * menu_2.
     */
    private static final int[] ENTRIES = {R.string.menu_0, R.string.menu_1, R.string.menu_2, R.string.menu_3};

    private final Context context;
    private final boolean anonymous;
    private final MenuClickListener listener;
    private User user;

    public MenuAdapter(Context context, User user, boolean anonymous, MenuClickListener listener) {
        this.context = context;
        this.user = user;
        this.anonymous = anonymous;
        this.listener = listener;
    }

    public void setUser(User user) {
        this.user = user;
        notifyItemChanged(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_menu must be a TextView, or this cast throws.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            // The anonymous flag wins over any user; with no user and not anonymous, the header is
            // blank.
            holder.text.setText(anonymous ? context.getString(R.string.global_navigationbaranonymous)
                    : user == null ? "" : user.getName());
            holder.text.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
        } else {
            holder.text.setText(ENTRIES[position - 1]);
            // Holders are recycled, so an entry row bound into a former header holder must clear
            // its orange background.
            holder.text.setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return ENTRIES.length + 1;
    }

    /**
     * Inner, not static, so its click handler reaches the adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
