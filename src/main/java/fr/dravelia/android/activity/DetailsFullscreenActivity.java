/*
 * Fullscreen viewer for one product's PDF, with the same reading-aid switch and audio button as
 * the details screen but without page dots or printing. The caller passes product_id and
 * current_page. setupViews resolves the products, and loadDocuments finds the PDF and MP3 and
 * posts renderPdf, which opens the pager at the saved page or else at the passed one. On leaving
 * through back or the close button, currentPage is returned as the "page" result with RESULT_OK.
 */
package fr.dravelia.android.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import fr.dravelia.android.R;
import fr.dravelia.android.adapter.PdfPagerAdapter;
import fr.dravelia.android.databinding.DetailsFullscreenBinding;
import fr.dravelia.android.util.DeviceUtils;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Product;
import fr.dravelia.android.ui.BaseActivity;

import java.io.File;

public class DetailsFullscreenActivity extends BaseActivity {

    // PROPERTIES

    private DetailsFullscreenBinding binding;

    private Product readingAidProduct;
    private Product originalProduct;
    private Product currentProduct;

    private PdfPagerAdapter pdfAdapter;

    private LocalFile pdfFile;
    private LocalFile audioFile;

    private MediaPlayer mediaPlayer;

    private Handler handler = new Handler();

    /**
     * -1 means no page chosen yet; renderPdf then takes current_page from the intent.
     */
    private int currentPage = -1;



    // METHODS

    private void setupViews() {
        // title_id is only checked here and never read. Without it, currentProduct stays null and
        // nothing is loaded.
        if (!getIntent().hasExtra("title_id")) {
            Log.w("Dravelia", "Need 'title_id' to display a Title");
            return;
        }

        originalProduct = realm.where(Product.class).equalTo("identifier", getIntent().getStringExtra("product_id")).findFirst();
        currentProduct = originalProduct;

        // Non-null when the opened product is itself some product's reading aid, in which case the
        // roles are swapped below.
        Product mainProduct = realm.where(Product.class).equalTo("readingAid.identifier", originalProduct.getIdentifier()).findFirst();

        if (currentProduct.getReadingAid() != null && currentProduct.getReadingAid().getIdentifier() != null) {
            readingAidProduct = realm.where(Product.class).equalTo("identifier", currentProduct.getReadingAid().getIdentifier()).findFirst();
            binding.readingAidSwitch.setVisibility(View.VISIBLE);
            binding.readingAidLabel.setVisibility(View.VISIBLE);
        } else if (mainProduct != null) {
            originalProduct = mainProduct;
            readingAidProduct = currentProduct;
            binding.readingAidSwitch.setVisibility(View.VISIBLE);
            binding.readingAidLabel.setVisibility(View.VISIBLE);
            binding.readingAidSwitch.setChecked(true);
        } else {
            binding.readingAidSwitch.setVisibility(View.GONE);
            binding.readingAidLabel.setVisibility(View.GONE);
        }

        // Recomputed from originalProduct: it is true in the first two cases above and false in
        // the third. This also sets the divider, which the branches do not.
        boolean hasReadingAid = originalProduct.getReadingAid() != null && originalProduct.getReadingAid().getIdentifier() != null;

        binding.readingAidSwitch.setVisibility(hasReadingAid ? View.VISIBLE : View.GONE);
        binding.readingAidLabel.setVisibility(hasReadingAid ? View.VISIBLE : View.GONE);
        binding.readingAidDivider.setVisibility(hasReadingAid ? View.VISIBLE : View.GONE);

        binding.readingAidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Reading aid referenced but not stored: its URL page opens and the switch
                    // resets; the resulting false callback finds currentProduct unchanged and does
                    // nothing.
                    if (readingAidProduct == null) {
                        Intent intent = new Intent(DetailsFullscreenActivity.this, NoReadingAidActivity.class);
                        intent.putExtra("reading_aid_url", currentProduct.getReadingAid().getUrl());
                        startActivity(intent);
                        binding.readingAidSwitch.setChecked(false);
                    } else {
                        currentProduct = readingAidProduct;
                        // There are no page dots here, so only the pager is hidden before
                        // reloading.
                        binding.viewPager.setVisibility(View.GONE);
                        loadDocuments(true);
                    }
                } else {
                    if (currentProduct != originalProduct) {
                        currentProduct = originalProduct;
                        binding.viewPager.setVisibility(View.GONE);
                        loadDocuments(true);
                    }
                }
            }
        });

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the current page is returned to the caller.
                onBackPressed();
            }
        });

        binding.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the details screen: does nothing without audio, otherwise pauses
                // or starts and swaps the icon and label.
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
        });

        // Tablet-only label; loadDocuments sets it again when audio exists and hides it otherwise.
        binding.playLabel.setVisibility(DeviceUtils.isTablet(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Same lookup and audio preparation as the details screen: the player is created once, and
     * renderPdf is deferred by 250 ms when useDelay is true.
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
                    mediaPlayer = MediaPlayer.create(DetailsFullscreenActivity.this, Uri.parse(audioFile.getPath()));

                    final VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_play_circle_filled_24dp, getTheme());
                    binding.playButton.setImageDrawable(icon);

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
     * Any failure, including a missing PDF row, is only printed; the pager stays hidden and the
     * activity stays open.
     */
    private void renderPdf() {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(pdfFile.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);

            PdfiumCore pdfiumCore = new PdfiumCore(this);
            PdfDocument pdfDocument = pdfiumCore.newDocument(fd);

            // Opens the file only to count its pages for the adapter, then closes it.
            int pageCount = pdfiumCore.getPageCount(pdfDocument);
            pdfiumCore.closeDocument(pdfDocument);
            fd.close();

            pdfAdapter = new PdfPagerAdapter(getSupportFragmentManager(), pdfFile.getPath(), pageCount);
            binding.viewPager.setAdapter(pdfAdapter);

            // Clearing avoids stacking listeners when a product switch renders again.
            binding.viewPager.clearOnPageChangeListeners();
            binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int state) {}
            });

            // A page already set, either restored or kept from before a switch, wins; otherwise
            // the caller's current_page is used, defaulting to 0.
            if (currentPage != -1) {
                binding.viewPager.setCurrentItem(currentPage);
            } else {
                currentPage = getIntent().getIntExtra("current_page", 0);
                binding.viewPager.setCurrentItem(currentPage);
            }

            binding.viewPager.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // OVERRIDES

    @Override
    public void goToNextPage() {
        super.goToNextPage();

        // No pageScrolling guard here, so each call moves one page, stopping at the last page
        // (index getCount() - 1).
        if (binding.viewPager == null || pdfAdapter == null) return;

        if (currentPage < pdfAdapter.getCount() - 1) {
            currentPage++;

            binding.viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void goToPreviousPage() {
        super.goToPreviousPage();

        if (binding.viewPager == null || pdfAdapter == null) return;

        // Stops at page 0.
        if (currentPage > 0) {
            currentPage--;

            binding.viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_details_fullscreen);

        // Restored value replaces -1, so renderPdf will not fall back to the intent's page.
        if (savedInstanceState != null) currentPage = savedInstanceState.getInt("current_page", 0);

        setupViews();
        if (currentProduct != null) loadDocuments(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // System bars are hidden again on every resume.
        hideSystemUi();
    }

    @Override
    public void onBackPressed() {
        // The result carries the page under "page"; the details screen jumps its pager there.
        Intent data = new Intent();
        data.putExtra("page", currentPage);
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops and releases the player that loadDocuments created.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so a recreated viewer reopens on the same page instead of the intent's.
        outState.putInt("current_page", currentPage);
    }
}
