/*
 * Runs the home screen: a grid of titles read from Realm, a side drawer menu, a sort selector, a
 * refresh button and a download progress bar. onCreate calls setupTitleList before setupViews
 * because the adapter and grid built in setupViews use the titles and columns set up there.
 * refreshData fetches products from the API, works out each title's lastUpdate and writes the user
 * and titles to Realm. The commit fires the change listener on the title results, which redraws
 * the grid and starts LocalFileManagerService. Broadcasts with the action
 * broadcast_download_progress drive the progress bar. logout deletes downloaded files, Realm data,
 * preferences and session, then returns to login.
 */
package fr.dravelia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import fr.dravelia.android.R;
import fr.dravelia.android.adapter.MenuAdapter;
import fr.dravelia.android.adapter.TitleAdapter;
import fr.dravelia.android.api.ApiClient;
import fr.dravelia.android.databinding.HomeBinding;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Product;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.model.realm.User;
import fr.dravelia.android.model.retrofit.ResponseProducts;
import fr.dravelia.android.service.LocalFileManagerService;
import fr.dravelia.android.ui.BaseActivity;
import fr.dravelia.android.ui.ColumnDividerDecoration;
import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.util.DeviceUtils;
import fr.dravelia.android.util.SessionManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity
{
    /**
     * Created with the activity on the main thread, so the animation loop and the delayed stop in
     * refreshData both run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The refresh animation reposts itself only while this is true; refreshData clears it when the
     * call ends, or 50 ms later when no call is made.
     */
    private boolean refreshing = false;
    /**
     * Default only: setupTitleList replaces it with the home_columns resource before setupViews
     * gives it to the adapter, grid and divider.
     */
    private int columns = 2;
    /**
     * Time of the last "score not ready" toast, so openTitle shows it at most once every 3000 ms;
     * starting at 0 lets the first toast through.
     */
    private long lastToastTime = 0;

    private HomeBinding binding;
    private TitleAdapter titleAdapter;
    /**
     * The results currently shown: openTitle indexes them by adapter position, and each re-sort
     * replaces them.
     */
    private RealmResults<Title> titles;
    // The results that hold the change listener: a re-sort gives titles other results.
    private RealmResults<Title> listenedTitles;
    private MenuAdapter menuAdapter;

    // Download progress related
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            handleDownloadIntent(intent);
        }
    };

    /**
     * Wires every view to the results and adapters; the user may be null here, which
     * updateUserHeader handles.
     */
    private void setupViews()
    {
        User user = User.getDefaultUser(realm);

        setSupportActionBar(binding.toolbar);

        updateUserHeader(user);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.global_open,
                R.string.global_close)
        {

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }
        };

        binding.drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toolbar's drawer icon to whether the drawer is open now; the overridden
        // callbacks add nothing beyond the default toggle.
        drawerToggle.syncState();

        // title list
        titleAdapter = new TitleAdapter(this, titles, columns, new TitleAdapter.TitleClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                // The adapter was given the same titles, and is given them again on each re-sort,
                // so the position indexes the same order that is shown.
                openTitle(position);
            }
        });

        // Final because the touch listener below asks it which item is first on screen.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columns);
        binding.titles.setLayoutManager(gridLayoutManager);
        binding.titles.addItemDecoration(new ColumnDividerDecoration(this, columns, R.color.gray_2));
        binding.titles.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Moves the header up by the list's scroll offset, so it scrolls with the grid:
                // after 120 px of scrolling its translationY is -120.
                binding.header.setTranslationY(-recyclerView.computeVerticalScrollOffset());
            }
        });
        binding.titles.setHasFixedSize(true);
        binding.titles.setAdapter(titleAdapter);

        binding.titles.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Routes touches to the header only while the top of the list is on screen; <= 0
                // covers position 0 and -1, which is returned when no item is visible.
                if (gridLayoutManager.findFirstVisibleItemPosition() <= 0)
                {
                    // With no items the header receives every touch on the list.
                    if (titleAdapter.getItemCount() == 0)
                    {
                        // empty list
                        return binding.header.dispatchTouchEvent(event);
                    }
                    else
                    {
                        // list with some items
                        RecyclerView.ViewHolder holder = binding.titles.findViewHolderForAdapterPosition(0);

                        // The first holder is null when position 0 is not laid out; the touch then
                        // stays with the list.
                        if (holder != null)
                        {
                            // A touch above the first cell's top lands where the header shows
                            // through, so the header gets it.
                            if (event.getY() < holder.itemView.getTop())
                            {
                                // Delegate the event to the header
                                return binding.header.dispatchTouchEvent(event);
                            }
                        }
                    }
                }

                // Returning false leaves scrolling and item clicks to the RecyclerView.
                return false;
            }
        });

        // menu
        final boolean anonymousSignIn = preferences.getBoolean("dravelia_sign_in_anonymously",
                false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.menu.setLayoutManager(linearLayoutManager);
        // anonymousSignIn is read once here, so the menu keeps this value for the life of the
        // activity.
        menuAdapter = new MenuAdapter(this, user, anonymousSignIn, new MenuAdapter.MenuClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                // Position 0 and any position above 4 do nothing.
                switch (position)
                {
                    case 1:
                        sendContactEmail();
                        break;
                    case 2:
                        showHelp();
                        break;
                    case 3:
                        openAbout();
                        break;
                    case 4:
                        // Disconnection
                        if (anonymousSignIn)
                        {
                            logout();
                        }
                        else
                        {
                            confirmLogout();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        binding.menu.setHasFixedSize(true);
        binding.menu.setAdapter(menuAdapter);

        // sort selector
        binding.sort.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The array order must match the which indices handled below: 0 date, 1 artist, 2
                // title.
                final CharSequence[] sequences = new CharSequence[]{
                        getString(R.string.songlist_sort_date),
                        getString(R.string.songlist_sort_artist),
                        getString(R.string.songlist_sort_title)
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setItems(sequences, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        binding.sort.setText(sequences[which]);

                        switch (which)
                        {
                            case 0:
                                // sort returns new results each time, which is why the adapter is
                                // handed them again; the change listener stays on the first
                                // results in listenedTitles.
                                titles = titles.sort("lastUpdate", Sort.DESCENDING);
                                break;
                            case 1:
                                titles = titles.sort("artist", Sort.ASCENDING);
                                break;
                            case 2:
                                titles = titles.sort("title", Sort.ASCENDING);
                                break;
                        }
                        // Without this the adapter would keep the old order while openTitle
                        // indexes the new one, so taps would open the wrong title.
                        titleAdapter.updateData(titles);
                    }
                });
                builder.show();
            }
        });

        binding.refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                refreshData();
            }
        });

        // More Sheets listener
        binding.moreSheets.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.more_sheets_url)));
                HomeActivity.this.startActivity(i);
            }
        });

        // logout listener
        binding.logout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                logout();
            }
        });

        // Only on API 23 (M) and newer is the top padding of binding.content set to 0. Older versions
        // keep the layout's top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            binding.content.setPadding(binding.content.getPaddingLeft(), 0,
                    binding.content.getPaddingRight(), binding.content.getPaddingBottom());
        }
    }

    /**
     * Spins the refresh icon and, if ApiClient allows a refresh for the key
     * refresh_data_last_call, fetches the user and titles and stores them in Realm.
     */
    private void refreshData()
    {
        // Start animation
        final Runnable animateRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Each pass resets the icon to 0, turns it to 360 over 1000 ms and comes back 1000
                // ms later; once refreshing is false the next pass stops, so the current turn
                // always finishes.
                if (refreshing)
                {
                    binding.refresh.setRotation(0);
                    binding.refresh.animate()
                            .rotation(360)
                            .setDuration(1000)
                            .start();
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The posted pass runs only after this method returns, so it already sees refreshing set
        // to true below.
        handler.post(animateRunnable);
        refreshing = true;

        // refresh_data_last_call is updated only after a checked response, so a failed call leaves
        // the next refresh allowed.
        if (ApiClient.isRefreshAllowed(preferences, "refresh_data_last_call"))
        {
            ApiClient.getService(this)
                    .getProducts()
                    .enqueue(new Callback<ResponseProducts>()
                    {
                        @Override
                        public void onResponse(Call<ResponseProducts> call,
                                               Response<ResponseProducts> response)
                        {
                            if (ApiClient.checkResponse(response, HomeActivity.this, call, this))
                            {
                                User newUser = response.body().getUser();

                                ApiClient.updateLastCall(preferences, "refresh_data_last_call");

                                List<Title> newTitles = response.body().getTitles();

                                // Set titles last update
                                for (Title title : newTitles)
                                {
                                    // lastUpdate becomes the largest product createdAt by string
                                    // comparison: for "a1", "a3", "a2" the empty value takes "a1",
                                    // "a3" replaces it and "a2" is skipped, giving "a3"; a title
                                    // with no products keeps "".
                                    title.setLastUpdate("");
                                    for (Product product : title.getProducts())
                                    {
                                        if (title.getLastUpdate().isEmpty() ||
                                                title.getLastUpdate().compareTo(product.getCreatedAt()) < 0)
                                        {
                                            title.setLastUpdate(product.getCreatedAt());
                                        }
                                    }
                                }

                                // Persist retrieved elements
                                Realm realm = Realm.getDefaultInstance();
                                // A separate Realm instance is opened for this write and closed
                                // after the commit; the commit is what later fires the title
                                // change listener.
                                realm.beginTransaction();
                                // Rows with the same primary key are updated in place; titles
                                // missing from the response are not removed.
                                realm.copyToRealmOrUpdate(newUser);
                                realm.copyToRealmOrUpdate(newTitles);
                                realm.commitTransaction();
                                realm.close();

                                // The menu and header do not listen to Realm, so they are given
                                // the new user directly.
                                menuAdapter.setUser(newUser);
                                updateUserHeader(newUser);
                            }

                            // Cleared whether or not the response passed the check, so the
                            // animation stops after its current turn.
                            refreshing = false;
                        }

                        @Override
                        public void onFailure(Call<ResponseProducts> call, Throwable t)
                        {
                            t.printStackTrace();
                            refreshing = false;
                        }
                    });
        }
        else
        {
            // No refresh needed: stop the animation shortly after
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The first animation pass has already started by now, so the icon makes
                    // exactly one full turn before stopping.
                    refreshing = false;
                }
            }, 50);
        }
    }

    /**
     * Opens the title at the given grid position, unless its scores are not ready yet.
     */
    private void openTitle(int position)
    {
        final Title title = titles.get(position);

        // While the service's static running flag is set, every tap only shows the throttled
        // toast.
        if (!LocalFileManagerService.running)
        {
            boolean anyProductBeingGenerated = false;

            for (Product product : title.getProducts())
            {
                // A product counts as pending when any LocalFile row for its identifier is in a
                // state other than DOWNLOADED; the loop stops at the first such product.
                if (realm.where(LocalFile.class).equalTo("product.identifier", product.getIdentifier())
                        .notEqualTo("state", LocalFile.State.DOWNLOADED)
                        .findAll().size() > 0)
                {
                    anyProductBeingGenerated = true;
                    break;
                }
            }

            // If any product of this title has pending local files, show the toast if necessary and stop
            if (anyProductBeingGenerated)
            {
                // Taps at 0 ms and 2000 ms show one toast; a tap at 3500 ms shows another.
                if (System.currentTimeMillis() - lastToastTime > 3000)
                {
                    Toast.makeText(HomeActivity.this, R.string.songlist_scorenotready, Toast.LENGTH_LONG).show();
                    lastToastTime = System.currentTimeMillis();
                }
            }
            else
            {
                // If the title has more than one product, show the selector, else go directly to the product details
                if (title.getProducts().size() > 1)
                {
                    Intent titleIntent = new Intent(HomeActivity.this, ProductListActivity.class);
                    titleIntent.putExtra("title_id", title.getIdentifier());
                    startActivity(titleIntent);
                }
                else if (title.getProducts().size() > 0)
                {
                    Intent detailsIntent = new Intent(HomeActivity.this, DetailsActivity.class);
                    detailsIntent.putExtra("title_id", title.getIdentifier());
                    detailsIntent.putExtra("product_id", title.getProducts().get(0).getIdentifier());
                    startActivity(detailsIntent);
                }
                else
                {
                    showMessage(getString(R.string.global_defaulterrormessage));
                }
            }
        }
        else
        {
            if (System.currentTimeMillis() - lastToastTime > 3000)
            {
                Toast.makeText(HomeActivity.this, R.string.songlist_scorenotready, Toast.LENGTH_LONG).show();
                lastToastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Opens an email chooser with a subject that carries the app's version name.
     */
    private void sendContactEmail()
    {
        String subject = getString(R.string.contactmail_subject);

        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package info cannot be read, the subject is sent without the version.
            subject += " (" + pInfo.versionName + ")";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Intent email = new Intent(Intent.ACTION_SEND)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, "");

        // The chooser's title comes from the menu_0 string.
        startActivity(Intent.createChooser(email, getString(R.string.menu_0)));
    }

    /**
     * Builds the greeting and places the toolbar header; only tablets show the greeting, as the
     * activity title.
     */
    private void updateUserHeader(User user)
    {
        String headerMessage;

        if (preferences.getBoolean("dravelia_sign_in_anonymously", false))
        {
            // Anonymous on a tablet: the logout button is shown and the greeting is empty.
            if (DeviceUtils.isTablet(this))
            {
                binding.logout.setVisibility(View.VISIBLE);
                headerMessage = "";
            }
            else
            {
                headerMessage = getString(R.string.global_navigationbaranonymous);
            }
        }
        else
        {
            // The name is used only when the user exists and has a non-empty first name; otherwise
            // the greeting is formatted with "".
            if (user == null || user.getFirstname().isEmpty())
            {
                headerMessage = String.format(getString(R.string.global_navigationbarhello), "");
            }
            else
            {
                headerMessage = String.format(getString(R.string.global_navigationbarhello), user.getName());
            }
        }

        // On a phone the header is centered and the greeting is dropped by setting an empty title.
        if (DeviceUtils.isTablet(this))
        {
            ((FrameLayout.LayoutParams) binding.toolbarHeader.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            setTitle(headerMessage);
        }
        else
        {
            ((FrameLayout.LayoutParams) binding.toolbarHeader.getLayoutParams()).gravity = Gravity.CENTER;
            setTitle("");
        }
    }

    private void showHelp()
    {
        // Show airturn stuff
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The OK button only dismisses the dialog.
        builder.setMessage(R.string.airturn_help);
        builder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // nothing
            }
        });
        builder.show();
    }

    private void openAbout()
    {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.about_url)));
        startActivity(i);
    }

    /**
     * Yes runs logout; Cancel only dismisses.
     */
    private void confirmLogout()
    {
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
        confirmBuilder.setMessage(R.string.logout_message);
        confirmBuilder.setPositiveButton(R.string.global_yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                logout();
            }
        });
        confirmBuilder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Nothing to do
            }
        });
        confirmBuilder.show();
    }

    private void logout()
    {
        // The title listener is removed before deleteAll so the deletion does not redraw the grid
        // or restart LocalFileManagerService; the service is stopped before its files are deleted.
        showLoading(R.string.loading);

        // Remove the title list listener
        listenedTitles.removeAllChangeListeners();

        // Stop local files service in case it was working
        stopService(new Intent(this, LocalFileManagerService.class));

        // Delete downloaded files from disk
        for (LocalFile localFile : realm.where(LocalFile.class)
                .equalTo("state", LocalFile.State.DOWNLOADED)
                .findAll())
        {
            // Paths are read from Realm before deleteAll, since the rows go away afterwards.
            File file = new File(localFile.getPath());
            // The result is ignored: a file that cannot be deleted stays on disk.
            file.delete();
        }

        // Clear Realm data
        realm.beginTransaction();
        // Deletes every Realm object, including the User, so LauncherActivity opens login on the
        // next start.
        realm.deleteAll();
        realm.commitTransaction();

        // Clear preferences
        AppPreferences.getPreferences(this)
                .edit()
                .clear()
                .apply();
        // Also removes the username and password LoginActivity stored.
        SessionManager.getInstance(this).clear();

        // Hide loading dialog and go to login
        hideLoading();
        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        // Finishing keeps Back from returning to the cleared home screen.
        finish();
    }

    /**
     * Registers the download receiver and builds the title results, sorted by newest lastUpdate
     * first, that setupViews and the listener use.
     */
    private void setupTitleList()
    {
        // Download progress receiver
        IntentFilter filter = new IntentFilter("broadcast_download_progress");
        registerReceiver(downloadReceiver, filter);

        // Retrieve title list from Realm in descending order by default
        columns = getResources().getInteger(R.integer.home_columns);
        titles = realm.where(Title.class).findAll();
        titles = titles
                .sort("lastUpdate", Sort.DESCENDING);
        listenedTitles = titles;
        // titleAdapter is created later in setupViews; the listener runs only on later changes,
        // such as the commit in refreshData.
        titles.addChangeListener(new RealmChangeListener<RealmResults<Title>>()
        {
            @Override
            public void onChange(RealmResults<Title> songs)
            {
                titleAdapter.notifyDataSetChanged();
                // Each data change starts the service again, so newly stored titles get their
                // files processed.
                startLocalFileService();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first, and leaves the screen only when the drawer is closed.
        if (binding.drawerLayout.isDrawerOpen(Gravity.START))
        {
            binding.drawerLayout.closeDrawers();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);

        setupTitleList();
        setupViews();

        // The service is started even when no refresh request is made, so files already stored are
        // handled.
        refreshData();
        startLocalFileService();

        // Restore collapsed state
        if (savedInstanceState != null && savedInstanceState.containsKey("header_y"))
        {
            // Restores the header offset saved in onSaveInstanceState, so a collapsed header stays
            // collapsed after recreation.
            binding.header.setTranslationY(savedInstanceState.getFloat("header_y", 0));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in setupTitleList.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reported on every resume, not only on creation.
        trackScreen("/songslist");
    }

    private void startLocalFileService()
    {
        logEvent("startLocalFileManagerService");
        startService(new Intent(this, LocalFileManagerService.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the header offset that onCreate restores.
        outState.putFloat("header_y", binding.header.getTranslationY());
    }

    /**
     * Error broadcasts are ignored; success shows the finished state; otherwise progress is
     * (current_progress + files_downloaded) / files.
     */
    private void handleDownloadIntent(Intent intent)
    {
        boolean downloadError = intent.getBooleanExtra("download_error", false);

        if (!downloadError)
        {
            boolean download_successful = intent.getBooleanExtra("download_successful", false);

            if (download_successful)
            {
                // The 100.0f is not read: the completed branch fills the bar with scale 1.0.
                showDownloadProgress(100.0f, true);
            }
            else
            {
                int files = intent.getIntExtra("files_to_download", 0);
                int files_downloaded = intent.getIntExtra("files_downloaded", 0);
                double current_progress = intent.getDoubleExtra("current_progress", 0.0);
                // For files 4, files_downloaded 1 and current_progress 0.5 the result is 1.5 / 4 =
                // 0.375.
                showDownloadProgress((float) (current_progress + files_downloaded) / files, false);
            }
        }
    }

    private void showDownloadProgress(float progress, boolean completed)
    {
        if (completed)
        {
            binding.progressBar.setScaleX(1.0f);
            binding.moreSheets.setVisibility(View.VISIBLE);
            // On tablets the finished progress view stays INVISIBLE and keeps its space; on phones
            // it is GONE.
            binding.progress.setVisibility(DeviceUtils.isTablet(this) ? View.INVISIBLE : View.GONE);
        }
        else
        {
            // During downloads the more-sheets button stays visible only on tablets.
            binding.moreSheets.setVisibility(DeviceUtils.isTablet(this) ? View.VISIBLE : View.GONE);
            binding.progress.setVisibility(View.VISIBLE);
            // The percent is truncated: 0.375 gives 37.5, shown as 37.
            binding.progressPercent.setText(String.format(getString(R.string.home_loading_files_percent),
                    String.valueOf((int) (progress * 100))));
            // The bar's width is shown by scaling it horizontally, from 0 to 1.
            binding.progressBar.setScaleX(progress);
        }
    }
}
