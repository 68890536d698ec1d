/*
 * Displays a header and a body text passed in the launch intent, under a toolbar with an
 * accent-tinted close menu. start stores the two strings under the "header" and "details" extras,
 * and init reads them back by the same keys, so the keys must stay in sync.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ActivityPrivacyTermsBinding;
import com.telbeza.buzz.utils.MenuTint;

public class PrivacyAndTermsActivity extends BaseActivity {

    private static final String TAG = "PrivacyAndTermsActivity";

    private ActivityPrivacyTermsBinding binding;

    /**
     * Either string may be null. TextView.setText(null) shows empty text, so a missing extra
     * leaves that view blank.
     */
    public static void start(Context context, String header, String details) {
        Intent starter = new Intent(context, PrivacyAndTermsActivity.class);
        starter.putExtra("header", header);
        starter.putExtra("details", details);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = ActivityPrivacyTermsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // init reads views through binding, so it must run after setContentView.
        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);

        binding.tvPrivacyTermsHeader.setText(getIntent().getStringExtra("header"));
        binding.tvPrivacyTermsDetails.setText(getIntent().getStringExtra("details"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));

        // Returns the superclass result instead of true, leaving it to BaseActivity to decide
        // whether the menu is shown.
        return super.onCreateOptionsMenu(menu);

    }
}
