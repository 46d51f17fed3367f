/*
 * Collects the home screen's views, the drawer, menu list, progress row, toolbar controls and
 * titles grid, by id once when built, so the home screen reads fields instead of searching the
 * view tree.
 */
package fr.dravelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import fr.dravelia.android.R;
import fr.dravelia.android.ui.FontButton;
import fr.dravelia.android.ui.FontTextView;

/**
 * Binding of activity_home.xml, as the data binding compiler would write it.
 */
public class HomeBinding extends BaseBinding {
    public final DrawerLayout drawerLayout;
    public final RecyclerView menu;
    public final LinearLayout header;
    public final LinearLayout progress;
    public final FontTextView progressPercent;
    public final View progressBar;
    public final FontButton logout;
    public final FontTextView toolbarHeader;
    public final FontButton moreSheets;
    public final LinearLayout content;
    public final RecyclerView titles;
    public final FontButton refresh;
    public final FontTextView sort;
    public final Toolbar toolbar;

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // View.findViewById also matches the root itself, so this works whether the drawer is the
        // root or nested inside it.
        drawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        menu = (RecyclerView) root.findViewById(R.id.menu);
        header = (LinearLayout) root.findViewById(R.id.header);
        // Cast targets must match the layout's element types; a mismatch throws during
        // construction, and a missing id leaves its field null.
        progress = (LinearLayout) root.findViewById(R.id.progress);
        progressPercent = (FontTextView) root.findViewById(R.id.progress_percent);
        // Kept as a plain View, so any view type may serve as the bar.
        progressBar = root.findViewById(R.id.progress_bar);
        logout = (FontButton) root.findViewById(R.id.logout);
        toolbarHeader = (FontTextView) root.findViewById(R.id.toolbar_header);
        moreSheets = (FontButton) root.findViewById(R.id.more_sheets);
        content = (LinearLayout) root.findViewById(R.id.content);
        titles = (RecyclerView) root.findViewById(R.id.titles);
        refresh = (FontButton) root.findViewById(R.id.refresh);
        sort = (FontTextView) root.findViewById(R.id.sort);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
    }
}
