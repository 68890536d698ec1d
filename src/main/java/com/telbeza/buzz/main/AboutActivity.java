/*
 * Shows the build's version name after a label, and the contact text opens the support chat
 * dialog. Both the terms and the privacy texts open PrivacyAndTermsActivity with the combined text
 * that registration uses.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BuildConfig;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.RegistrationActivity;
import com.telbeza.buzz.databinding.ActivityAboutBinding;

/**
 * About Buzz: the app's version, a chat with support, and the terms that registration shows.
 */
public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAboutBinding binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);
        setToolbarTitle(getString(R.string.about), R.color.colorPrimary);

        // The label and the version are joined directly, so any space or separator between them
        // has to come from the version_initial string itself.
        binding.tvAppVersion.setText(getString(R.string.version_initial) + BuildConfig.VERSION_NAME);
        binding.tvContactUs.setOnClickListener(v -> new ChatSupportDialog(this).show());
        // One text holds both the terms and the privacy policy
        View.OnClickListener terms = v -> PrivacyAndTermsActivity.start(this, getString(R.string.terms),
                RegistrationActivity.PRIVACY_AND_TERMS);
        // Both texts share one listener, so either opens the same page under the terms title.
        binding.tvTerms.setOnClickListener(terms);
        binding.tvPrivacy.setOnClickListener(terms);
    }
}
