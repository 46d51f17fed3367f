/*
 * Shows a screen with one button that opens the URL passed as the reading_aid_url extra of the
 * launching intent in an external viewer.
 */
package fr.dravelia.android.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import fr.dravelia.android.R;
import fr.dravelia.android.databinding.NoReadingAidBinding;
import fr.dravelia.android.ui.BaseActivity;

public class NoReadingAidActivity extends BaseActivity
{
    private NoReadingAidBinding binding;

    private void setupListeners()
    {
        binding.readingAidButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The URL is read from the intent on each click instead of being kept from
                // onCreate.
                String url = getIntent().getStringExtra("reading_aid_url");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_no_reading_aid);
        setupListeners();
    }
}
