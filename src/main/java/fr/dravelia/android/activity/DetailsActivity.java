/*
 * Shows a title's PDF as a swipeable pager with numbered page dots, optional audio playback, a
 * switch between a product and its reading aid, a hand-off to a fullscreen viewer, and limited
 * printing. onCreate restores the saved page, and setupViews resolves the Title and products from
 * Realm using intent extras and wires the buttons. loadDocuments then finds the displayed
 * product's PDF and MP3 rows, prepares the player and posts renderPdf, which counts pages with
 * Pdfium and builds the adapter and dots. currentPage is shared by the pager listener, the
 * page-turn overrides, the fullscreen result and the saved state. Prints are counted per main
 * product in preferences: printDocument refuses at two, and countCompletedPrints raises the count
 * on resume once the labelled job has completed.
 */
package fr.dravelia.android.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import fr.dravelia.android.R;
import fr.dravelia.android.adapter.PdfPagerAdapter;
import fr.dravelia.android.databinding.DetailsPdfBinding;
import fr.dravelia.android.util.DeviceUtils;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Product;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.ui.BaseActivity;
import fr.dravelia.android.ui.FontTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class DetailsActivity extends BaseActivity {

    // PROPERTIES

    private final int fullscreenRequestCode = 100;

    /**
     * Layout binding, set in onCreate before any other method touches the views.
     */
    private DetailsPdfBinding binding;

    private Title title;
    /**
     * Null when there is no reading aid, or when the referenced reading aid is not stored locally.
     * After setupViews, originalProduct is the main product even when the intent named the reading
     * aid, and currentProduct is whichever of the two is displayed.
     */
    private Product readingAidProduct;
    private Product originalProduct;
    private Product currentProduct;

    /**
     * Rows for the displayed product, queried again by loadDocuments after each switch; either is
     * null when no row of that type exists.
     */
    private LocalFile pdfFile;
    private LocalFile audioFile;

    /**
     * Created only while still null, so later loadDocuments calls keep the existing player.
     * Stopped and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    private PdfPagerAdapter pdfAdapter;

    /**
     * Created with the activity on the main thread and used to defer renderPdf.
     */
    private Handler handler = new Handler();

    /**
     * Guards createPageIndicators. It is cleared before a product switch so the dots are rebuilt
     * for the new document's page count.
     */
    private boolean indicatorsCreated;

    private ArrayList<FontTextView> pageIndicators = new ArrayList<FontTextView>();

    /**
     * Set when a page-turn override starts a move and cleared when the pager goes idle, so
     * repeated calls during one scroll advance at most one page.
     */
    private boolean pageScrolling;

    /**
     * Label of the latest print job. countCompletedPrints only counts completed jobs with exactly
     * this label, and clears it once the job is counted.
     */
    private String printJobName = "";

    /**
     * Zero-based page index. It survives a product switch and is reapplied by renderPdf.
     */
    private int currentPage = 0;
    private int pageCount = 0;



    // METHODS

    private void setupViews() {
        // Without title_id nothing is set up: currentProduct stays null and onCreate skips
        // loadDocuments. product_id must name a stored Product, because its identifier is read
        // below.
        if (!getIntent().hasExtra("title_id")) {
            Log.w("Dravelia", "Need 'title_id' to display a Title");
            return;
        }

        setSupportActionBar(binding.toolbar);
        enableBackNavigation();
        setTitle(R.string.global_back);

        // The text labels beside the buttons are shown only on tablets; phones get the icons
        // alone.
        binding.playLabel.setVisibility(DeviceUtils.isTablet(this) ? View.VISIBLE : View.GONE);
        binding.fullscreenLabel.setVisibility(DeviceUtils.isTablet(this) ? View.VISIBLE : View.GONE);
        binding.printButton.setVisibility(View.VISIBLE);
        binding.printLabel.setVisibility(DeviceUtils.isTablet(this) ? View.VISIBLE : View.GONE);

        title = realm.where(Title.class).equalTo("identifier", getIntent().getStringExtra("title_id")).findFirst();
        originalProduct = realm.where(Product.class).equalTo("identifier", getIntent().getStringExtra("product_id")).findFirst();
        currentProduct = originalProduct;

        // Non-null when some product lists the opened product as its reading aid, meaning the
        // opened product is itself a reading aid.
        Product mainProduct = realm.where(Product.class).equalTo("readingAid.identifier", originalProduct.getIdentifier()).findFirst();

        if (currentProduct.getReadingAid() != null && currentProduct.getReadingAid().getIdentifier() != null) {
            log("First case: there is a reading aid");
            // The referenced reading aid may be missing locally, leaving readingAidProduct null;
            // the switch listener handles that case.
            readingAidProduct = realm.where(Product.class).equalTo("identifier", currentProduct.getReadingAid().getIdentifier()).findFirst();
            binding.readingAidSwitch.setVisibility(View.VISIBLE);
            binding.readingAidLabel.setVisibility(View.VISIBLE);
        } else if (mainProduct != null) {
            log("Second case: it is the reading aid");
            // Swaps roles so originalProduct is the main product. The switch starts checked, and
            // because this happens before the listener is attached, it does not trigger a reload.
            originalProduct = mainProduct;
            readingAidProduct = currentProduct;
            binding.readingAidSwitch.setVisibility(View.VISIBLE);
            binding.readingAidLabel.setVisibility(View.VISIBLE);
            binding.readingAidSwitch.setChecked(true);
        } else {
            log("Third case: no reading aid");
            binding.readingAidSwitch.setVisibility(View.GONE);
            binding.readingAidLabel.setVisibility(View.GONE);
        }

        binding.readingAidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The reading aid is referenced but not stored, so its URL page opens instead.
                    // Resetting the switch fires the listener again with false, which does nothing
                    // because currentProduct is still originalProduct.
                    if (readingAidProduct == null) {
                        Intent intent = new Intent(DetailsActivity.this, NoReadingAidActivity.class);
                        intent.putExtra("reading_aid_url", currentProduct.getReadingAid().getUrl());
                        startActivity(intent);
                        binding.readingAidSwitch.setChecked(false);
                    } else {
                        currentProduct = readingAidProduct;
                        // Dots are rebuilt and the pager stays hidden until renderPdf shows the
                        // other document.
                        indicatorsCreated = false;
                        binding.viewPager.setVisibility(View.GONE);
                        loadDocuments(true);
                    }
                } else {
                    // Reloads only when actually returning from the reading aid, which skips the
                    // callback from the reset above.
                    if (currentProduct != originalProduct) {
                        currentProduct = originalProduct;
                        indicatorsCreated = false;
                        binding.viewPager.setVisibility(View.GONE);
                        loadDocuments(true);
                    }
                }
            }
        });

        binding.printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrintManager needs KitKat (API 19); older devices get an explanatory dialog
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    printDocument();
                } else {
                    showPrintUnavailableDialog();
                }
            }
        });

        binding.printLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    printDocument();
                } else {
                    showPrintUnavailableDialog();
                }
            }
        });

        binding.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFullscreen();
            }
        });

        binding.fullscreenLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFullscreen();
            }
        });

        binding.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        binding.playLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    /**
     * Resolves the PDF and MP3 for currentProduct and shows the play controls only when an audio
     * path exists. renderPdf is posted to run after 250 ms when useDelay is true, otherwise on the
     * next turn of the main loop.
     */
    private void loadDocuments(boolean useDelay) {
        pdfFile = realm.where(LocalFile.class).equalTo("product.identifier", currentProduct.getIdentifier()).equalTo("type", LocalFile.Type.PDF).findFirst();
        audioFile = realm.where(LocalFile.class).equalTo("product.identifier", currentProduct.getIdentifier()).equalTo("type", LocalFile.Type.MP3).findFirst();

        try {
            if (audioFile == null || audioFile.getPath().isEmpty()) {
                binding.playButton.setVisibility(View.GONE);
                binding.playLabel.setVisibility(View.GONE);
            } else {
                binding.playButton.setVisibility(View.VISIBLE);
                binding.playLabel.setVisibility(DeviceUtils.isTablet(this) ? View.VISIBLE : View.GONE);
                if (mediaPlayer == null) {
                    // MediaPlayer.create returns null when it cannot prepare the source; the
                    // listener call below then throws, and the catch hides the controls.
                    mediaPlayer = MediaPlayer.create(DetailsActivity.this, Uri.parse(audioFile.getPath()));

                    final VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_play_circle_filled_24dp, getTheme());
                    binding.playButton.setImageDrawable(icon);

                    // When playback ends, the button goes back to the play icon and the "play"
                    // label.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            binding.playButton.setImageDrawable(icon);
                            binding.playLabel.setText(R.string.scoredetails_play);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while preparing audio hides the play controls instead of aborting the
            // screen.
            e.printStackTrace();

            binding.playButton.setVisibility(View.GONE);
            binding.playLabel.setVisibility(View.GONE);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                renderPdf();
            }
        }, useDelay ? 250 : 0);
    }

    /**
     * Ends the screen with an error message when there is no PDF row, the file is gone, or opening
     * or counting fails.
     */
    private void renderPdf() {
        if (pdfFile == null) {
            showError(getString(R.string.global_error));
            finish();
        } else {
            File file = new File(pdfFile.getPath());

            if (!file.exists()) {
                showError(getString(R.string.global_error));
                finish();
            } else {
                try {
                    // The document is opened only to count its pages and is closed at once; the
                    // adapter receives just the path and the count.
                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

                    PdfiumCore pdfiumCore = new PdfiumCore(this);
                    PdfDocument pdfDocument = pdfiumCore.newDocument(fd);

                    pageCount = pdfiumCore.getPageCount(pdfDocument);
                    pdfiumCore.closeDocument(pdfDocument);
                    fd.close();

                    // Must follow the page count, since one dot is built per page.
                    createPageIndicators();

                    pdfAdapter = new PdfPagerAdapter(getSupportFragmentManager(), pdfFile.getPath(), pageCount);
                    binding.viewPager.setAdapter(pdfAdapter);

                    // Clearing first keeps a second render after a product switch from stacking
                    // listeners.
                    binding.viewPager.clearOnPageChangeListeners();
                    binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            currentPage = position;
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Rounding moves the highlight at the halfway point of a swipe. For
                            // example, position 2 with offset 0.6 gives page 3.
                            int pageNb = Math.round(position + positionOffset);

                            if (pageNb != currentPage) {
                                currentPage = pageNb;

                                highlightPage(currentPage);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // The final highlight is reapplied once the scroll settles, and
                            // further page-turn calls are released.
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                highlightPage(currentPage);
                                pageScrolling = false;
                            }
                        }
                    });

                    // Reopens the saved, returned or pre-switch page; page 0 needs no call.
                    if (currentPage != 0) binding.viewPager.setCurrentItem(currentPage);

                    binding.viewPager.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    showError(getString(R.string.global_error));
                    finish();
                }
            }
        }
    }

    /**
     * Builds one dot per page, labelled 1 to pageCount, filling the dot at currentPage. Tapping a
     * dot smooth-scrolls to its page. Runs once per document because of indicatorsCreated.
     */
    private void createPageIndicators() {
        if (!indicatorsCreated) {
            int storedPage = currentPage;

            binding.pageIndicatorContainer.removeAllViews();
            pageIndicators.clear();

            for (int i=0; i<pageCount; i++) {
                final FontTextView view = (FontTextView) getLayoutInflater().inflate(R.layout.layout_page_indicator, binding.pageIndicatorContainer, false);

                final int page = i;

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        binding.viewPager.setCurrentItem(page, true);
                    }
                });

                // For example, with 5 pages and currentPage 2, dots 1, 2, 4 and 5 are outlined and
                // dot 3 is filled.
                view.setBackgroundResource(i == storedPage ? R.drawable.background_circle_white_filled : R.drawable.background_circle_white_stroke);
                view.setText(String.valueOf(i + 1));

                pageIndicators.add(view);
                binding.pageIndicatorContainer.addView(view);
            }

            indicatorsCreated = true;
        }
    }

    /**
     * Fills the dot at pageNb and outlines all the others; an index outside the list leaves every
     * dot outlined.
     */
    private void highlightPage(int pageNb) {
        for (int i=0; i<pageIndicators.size(); i++) {
            pageIndicators.get(i).setBackgroundResource(i == pageNb ? R.drawable.background_circle_white_filled : R.drawable.background_circle_white_stroke);
        }
    }

    private void openFullscreen() {
        Intent intent = new Intent(DetailsActivity.this, DetailsFullscreenActivity.class);
        intent.putExtra("title_id", title.getIdentifier());
        intent.putExtra("current_page", currentPage);

        // Passing currentProduct makes the fullscreen viewer open on the reading aid when that is
        // what is shown. The page it returns is applied in onActivityResult.
        if (currentProduct != null) intent.putExtra("product_id", currentProduct.getIdentifier());

        startActivityForResult(intent, fullscreenRequestCode);
    }

    private void togglePlayback() {
        // Does nothing without an audio path; otherwise pauses or starts the player and swaps the
        // icon and label to match.
        if (audioFile == null || audioFile.getPath().isEmpty()) return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

            final VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_play_circle_filled_24dp, getTheme());
            binding.playButton.setImageDrawable(icon);
            binding.playLabel.setText(R.string.scoredetails_continue);
        } else {
            mediaPlayer.start();

            final VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_pause_circle_filled_24dp, getTheme());
            binding.playButton.setImageDrawable(icon);
            binding.playLabel.setText(R.string.scoredetails_pause);
        }
    }

    /**
     * Single-button dialog shown below KitKat. The OK handler is empty because the button
     * dismisses the dialog by itself.
     */
    private void showPrintUnavailableDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(DetailsActivity.this);

        dialog.setTitle(R.string.global_print_not_available_title);
        dialog.setMessage(R.string.global_print_not_available_message);

        dialog.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {}
        });

        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void printDocument() {
        // The key uses originalProduct, so the main product and its reading aid share one count.
        // For example, after two completed prints of either, a third attempt only shows the limit
        // toast.
        String key = String.format(Locale.getDefault(), "product_print_count_%s", originalProduct.getIdentifier());
        int count = preferences.getInt(key, 0);
        int maxPrintCount = 2;

        if (count >= maxPrintCount) { // Maximum print number reached
            Toast.makeText(this, String.format(getString(R.string.scoredetails_maxprintdone), maxPrintCount), Toast.LENGTH_LONG).show();
            return;
        }

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // The timestamp makes each job's label unique, so countCompletedPrints can match this
        // exact job.
        printJobName = "document_" + originalProduct.getIdentifier() + "_" + System.currentTimeMillis();

        PrintDocumentAdapter printDocumentAdapter = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                // No pagination is done here; the whole PDF is declared as a document named after
                // the title.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                } else {
                    PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(title.getTitle()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                    callback.onLayoutFinished(pdi, true);
                }
            }

            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try {
                    InputStream in = new FileInputStream(pdfFile.getPath());
                    OutputStream out = new FileOutputStream(destination.getFileDescriptor());

                    byte[] buf = new byte[2048];
                    int len;

                    while ((len = in.read(buf)) > 0) out.write(buf, 0, len);

                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                    in.close();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };

        printManager.print(printJobName, printDocumentAdapter, null);
    }

    /**
     * Runs on each onResume, for example after the print dialog closes. It adds one to the stored
     * count for a completed job with the current label, then clears the label so later resumes do
     * not count the same job again.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void countCompletedPrints() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        if (printManager != null) {
            for (PrintJob printJob : printManager.getPrintJobs()) {
                if (printJob.getInfo().getLabel().equals(printJobName) && printJob.isCompleted()) {
                    String key = String.format(Locale.getDefault(), "product_print_count_%s", originalProduct.getIdentifier());
                    int count = preferences.getInt(key, 0);

                    count++;

                    preferences.edit().putInt(key, count).apply();
                    printJobName = "";
                }
            }
        }
    }



    // OVERRIDES

    @Override
    public void goToNextPage() {
        super.goToNextPage();

        // Page-turn hook from BaseActivity. It is ignored before the adapter exists, while an
        // earlier turn is still scrolling, and on the last page (index getCount() - 1).
        if (binding.viewPager == null || pdfAdapter == null) return;

        if (!pageScrolling && currentPage < pdfAdapter.getCount() - 1) {
            currentPage++;

            binding.viewPager.setCurrentItem(currentPage);
            pageScrolling = true;
        }
    }

    /**
     * Mirror of goToNextPage; it stops at page 0.
     */
    @Override
    public void goToPreviousPage() {
        super.goToPreviousPage();

        if (binding.viewPager == null || pdfAdapter == null) return;

        if (!pageScrolling && currentPage > 0) {
            currentPage--;

            binding.viewPager.setCurrentItem(currentPage);
            pageScrolling = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fullscreen viewer returns its page under "page"; moving the pager updates
        // currentPage through its listener.
        if (requestCode == fullscreenRequestCode && resultCode == RESULT_OK && data != null) binding.viewPager.setCurrentItem(data.getIntExtra("page", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_details_pdf);

        // Restored before setupViews so renderPdf reopens the same page after recreation.
        if (savedInstanceState != null) currentPage = savedInstanceState.getInt("current_page", 0);

        setupViews();
        if (currentProduct != null) loadDocuments(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks for a finished print job whenever the screen comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) countCompletedPrints();

        trackScreen("/product");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing when leaving makes the label read "continue" rather than "pause".
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

            final VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_play_circle_filled_24dp, getTheme());
            binding.playButton.setImageDrawable(icon);
            binding.playLabel.setText(R.string.scoredetails_continue);
        }

        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is released only here, since loadDocuments keeps reusing it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate.
        outState.putInt("current_page", currentPage);
    }
}
