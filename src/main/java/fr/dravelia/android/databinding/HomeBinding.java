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
    public final DrawerLayout c;
    public final RecyclerView d;
    public final LinearLayout e;
    public final LinearLayout f;
    public final FontTextView g;
    public final View h;
    public final FontButton j;
    public final FontTextView k;
    public final FontButton l;
    public final LinearLayout m;
    public final RecyclerView n;
    public final FontButton o;
    public final FontTextView p;
    public final Toolbar q;

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        c = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        d = (RecyclerView) root.findViewById(R.id.menu);
        e = (LinearLayout) root.findViewById(R.id.header);
        f = (LinearLayout) root.findViewById(R.id.progress);
        g = (FontTextView) root.findViewById(R.id.progress_percent);
        h = root.findViewById(R.id.progress_bar);
        j = (FontButton) root.findViewById(R.id.logout);
        k = (FontTextView) root.findViewById(R.id.toolbar_header);
        l = (FontButton) root.findViewById(R.id.more_sheets);
        m = (LinearLayout) root.findViewById(R.id.content);
        n = (RecyclerView) root.findViewById(R.id.titles);
        o = (FontButton) root.findViewById(R.id.refresh);
        p = (FontTextView) root.findViewById(R.id.sort);
        q = (Toolbar) root.findViewById(R.id.toolbar);
    }
}
