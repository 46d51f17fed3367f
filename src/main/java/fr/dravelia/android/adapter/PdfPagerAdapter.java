/*
 * Shows a PDF as one pager screen per page: getItem hands each new fragment only the file path and
 * the zero-based position, and each PageFragment opens the file, renders that page to a
 * screen-wide bitmap and closes the file again. The page count is taken from the caller as given.
 */
package fr.dravelia.android.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import fr.dravelia.android.R;

import java.io.File;

/**
 * One page fragment for each page of the PDF at the given path.
 */
public class PdfPagerAdapter extends FragmentStatePagerAdapter {

    private final String path;
    private final int pageCount;

    public PdfPagerAdapter(FragmentManager fragmentManager, String path, int pageCount) {
        super(fragmentManager);
        this.path = path;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Passed as arguments so that a fragment rebuilt by the system after a state restore still
        // finds its page; these keys must match the ones read in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        arguments.putInt("page", position);

        PageFragment fragment = new PageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Renders its page, as wide as the screen, into an ImageView.
     */
    public static class PageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_pdf_page, container, false);
            int page = getArguments().getInt("page");

            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(getArguments().getString("path")),
                        ParcelFileDescriptor.MODE_READ_ONLY);
                PdfiumCore pdfiumCore = new PdfiumCore(getContext());
                PdfDocument pdfDocument = pdfiumCore.newDocument(fd);
                pdfiumCore.openPage(pdfDocument, page);

                int width = getResources().getDisplayMetrics().widthPixels;
                // Height keeps the page's aspect ratio in integer math, multiplying before
                // dividing: a 1080 pixel wide screen and a 595 by 842 point page give 1080 * 842 /
                // 595 = 1528.
                int height = width * pdfiumCore.getPageHeightPoint(pdfDocument, page)
                        / pdfiumCore.getPageWidthPoint(pdfDocument, page);
                // ARGB_8888 takes four bytes a pixel, so that page needs about 6.6 MB.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pdfiumCore.renderPageBitmap(pdfDocument, bitmap, page, 0, 0, width, height);
                pdfiumCore.closeDocument(pdfDocument);
                fd.close();

                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                // Any failure, such as a missing file, leaves the image empty, but the view is
                // still returned.
                e.printStackTrace();
            }

            return imageView;
        }
    }
}
