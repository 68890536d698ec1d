/*
 * Collects the user's secret passphrase and uses it to set up, change or unlock the account's
 * private key. After the layout is inflated, init() waits for the first non-null user value from
 * UserRepository and picks one of four modes from the stored public key, the launch extra and the
 * stored private key format. The Done button then sends the typed passphrase, prefixed with the
 * user's email, to the step for that mode. Set and change requests go through the repository and
 * report back through one shared callback, while retrieval runs locally against the stored keys.
 */
package com.telbeza.buzz.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivitySecretPassphraseBinding;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.security.PrivateKey;

public class SecretPassphraseActivity extends BaseActivity {
    /**
     * Shared by the set and change requests; on success it saves the passphrase and leaves the
     * screen, and on failure it shows the error key.
     */
    private BuzzCallback<String> mPassphraseCallback;
    private User mUser;
    /**
     * Chosen once in the user observer, at the same time as mUser, so a non-null mUser means a
     * mode has been picked.
     */
    private OPERATION mOperation;
    private ActivitySecretPassphraseBinding binding;

    private enum OPERATION {SET_PASSPHRASE, RETRIEVE_PASSPHRASE, CHANGE_PASSPHRASE, EXPORT_REQUEST}

    /**
     * The boolean extra only matters once the user already has a public key, where true asks for
     * change mode if the private key can be loaded.
     */
    public static void start(Context context, boolean isResetPassPhrase) {
        Intent intent = new Intent(context, SecretPassphraseActivity.class);
        intent.putExtra("EXTRA_KEY_UPDATE_PASS", isResetPassPhrase);
        context.startActivity(intent);
    }

    /**
     * Always passes false, so this entry point never opens in change mode.
     */
    public static void startForResult(Activity context) {
        Intent intent = new Intent(context, SecretPassphraseActivity.class);
        intent.putExtra("EXTRA_KEY_UPDATE_PASS", false);
        context.startActivityForResult(intent, 1016);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySecretPassphraseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);

        mPassphraseCallback = new BuzzCallback<String>() {
            @Override
            public void onSuccess(String passphrase, String parameters) {
                hideProgress();
                onWriteSuccess(passphrase);
            }

            @Override
            public void onFailure(String errorKey) {
                hideProgress();
                toast(errorKey);
            }
        };

        // Swaps the hint field's label between a short hint while focused and a longer description
        // while not.
        binding.edtPassPhraseHint.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                binding.tiplytHint.setHint(getString(R.string.passphrase_hint));
            } else {
                binding.tiplytHint.setHint(getString(R.string.passphrasehint_desc));
            }
        });

        showProgress(false);
        // An anonymous class rather than a lambda is needed here, because removeObserver(this)
        // below must refer to this observer and not to the activity.
        UserRepository.getInstance().getSelf().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User self) {
                hideProgress();
                // With no user there is nothing to work on, so the screen closes; the observer is
                // not removed on this path.
                if (self == null) {
                    toast(R.string.general_failure);
                    finish();
                    return;
                }

                mUser = self;
                String description = getString(R.string.secret_phrase_desc);
                // No public key means no key pair yet, so the user must choose a first passphrase
                // and may edit the hint.
                if (StringHelper.isEmptyOrNull(mUser.getPublicKey())) {
                    mUser.setOs(3);
                    mOperation = OPERATION.SET_PASSPHRASE;
                    binding.edtPassPhrase.setHint(R.string.enter_new_secret_passphrase);
                    UiHelper.setReadOnly(binding.edtPassPhraseHint, false);
                } else {
                    boolean update = false;
                    // If reading the extra fails, update stays false and the flow falls through to
                    // retrieval or export.
                    try {
                        update = getIntent().getBooleanExtra("EXTRA_KEY_UPDATE_PASS", false);
                    } catch (Exception e) {
                        LogHelper.error("Error", e.getMessage(), e);
                    }

                    PrivateKey pvt = ProfileManager.getPrivateKey(mUser);
                    // Change mode also needs the current private key, because changePassphrase
                    // re-encrypts that key.
                    if (update && pvt != null) {
                        mOperation = OPERATION.CHANGE_PASSPHRASE;
                        description = getString(R.string.change_passphrase_desc);
                        binding.edtPassPhrase.setHint(R.string.update_your_secret_passphrase);
                        UiHelper.setReadOnly(binding.edtPassPhraseHint, false);
                        binding.btnDone.setText(R.string.update_passphrase);
                    } else {
                        String hint = mUser.getPassphraseHint();
                        if (!StringHelper.isEmptyOrNull(hint)) {
                            hint = hint.trim();
                            binding.edtPassPhraseHint.setText(hint);
                        }
                        UiHelper.setReadOnly(binding.edtPassPhraseHint, true);
                        if (!StringHelper.isEmptyOrNull(hint))
                            binding.tiplytHint.setVisibility(View.VISIBLE);
                        else
                            binding.tiplytHint.setVisibility(View.GONE);

                        // An empty stored private key, a missing format or format 1 cannot be
                        // unlocked here, so the activity hands back a result code and closes
                        // instead of asking for the passphrase.
                        if (StringHelper.isEmptyOrNull(mUser.getPrivateKey()) ||
                                mUser.getPrivateKeyFormat() == null ||
                                1 == mUser.getPrivateKeyFormat()) {
                            mOperation = OPERATION.EXPORT_REQUEST;
                            requestExport();
                        } else {
                            mOperation = OPERATION.RETRIEVE_PASSPHRASE;
                            binding.edtPassPhrase.setHint(R.string.enter_your_secret_passphrase);
                            description = getString(R.string.retrieve_password_description);
                        }
                    }
                }
                binding.txtDescription.setText(description);
                // Runs once, after the first non-null user, so later updates to the user do not
                // pick a new mode or reset the fields.
                UserRepository.getInstance().getSelf().removeObserver(this);
            }
        });

        binding.btnDone.setOnClickListener(v -> {
            if (isValid()) {
                Editable passPhrase = binding.edtPassPhrase.getText();
                // Nothing happens without a connection; no message is shown from this method.
                if (isInternetConnected() && passPhrase != null) {
                    String newPass = passPhrase.toString();
                    String passphraseHint = null;
                    Editable passPhraseHint = null;
                    switch (mOperation) {
                        case SET_PASSPHRASE:
                            passPhraseHint = binding.edtPassPhraseHint.getText();
                            if (passPhraseHint != null) passphraseHint = passPhraseHint.toString().trim();
                            newPass = mUser.getEmail() + newPass.trim();
                            // An invalid hint shows an error on the hint field, and an empty hint
                            // stops the request without any message.
                            if (isValidPassPhraseHint(passPhraseHint)) {
                                if(!StringHelper.isEmptyOrNull(passphraseHint))
                                setUpPassphrase(newPass, passphraseHint);
                            }
                            break;

                        case CHANGE_PASSPHRASE:
                            passPhraseHint = binding.edtPassPhraseHint.getText();
                            if (passPhraseHint != null) passphraseHint = passPhraseHint.toString().trim();
                            newPass = mUser.getEmail() + newPass.trim();
                            if (isValidPassPhraseHint(passPhraseHint)) {
                                if(!StringHelper.isEmptyOrNull(passphraseHint))
                                changePassphrase(newPass, passphraseHint);
                            }
                            break;

                        case RETRIEVE_PASSPHRASE:
                            retrievePassphrase(mUser.getEmail() + newPass.trim());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Result code 1021 reaches the launching activity only if it used startForResult; in either
     * case this screen closes.
     */
    private void requestExport() {
        setResult(1021);
        finish();
    }

    /**
     * finish() does not stop this method, so the later steps still run; a change ends after
     * saving, while a new setup also starts the repository and opens the main screen.
     */
    private void onWriteSuccess(String passphrase) {
        ProfileManager.savePassPhrase(passphrase);
        finish();
        if (mOperation == OPERATION.CHANGE_PASSPHRASE) return;
        UserRepository.getInstance().initialize();
        MainActivity.start(getBaseActivity());
    }

    private void changePassphrase(String passphrase, String passphraseHint) {
        // If the private key cannot be loaded, nothing is sent and no progress is shown.
        PrivateKey rawPrivateKey = ProfileManager.getPrivateKey(mUser);
        if (rawPrivateKey != null) {
            String privateKey = EncryptionHelper.exportPrivateKey(rawPrivateKey, passphrase);

            String email = ProfileManager.getUserEmailId();
            String pass = ProfileManager.getPassword();

            // A backup copy of the key, encrypted under stored email plus password, is sent only
            // when both of those are stored; otherwise null is passed.
            String bKey = null;
            if (!StringHelper.isEmptyOrNull(email) && !StringHelper.isEmptyOrNull(pass)) {
                bKey = EncryptionHelper.exportPrivateKey(rawPrivateKey, email + pass);
            }
            showProgress(false);
            UserRepository.getInstance().changePassphrase(privateKey, passphrase, passphraseHint, bKey, mPassphraseCallback);
        }
    }

    /**
     * The stored email and password are passed with the new passphrase so the repository can build
     * its own keys from them.
     */
    private void setUpPassphrase(String passphrase, String passphraseHint) {
        showProgress(false);
        String email = ProfileManager.getUserEmailId();
        String pass = ProfileManager.getPassword();
        UserRepository.getInstance().setUpPassphrase(passphrase, passphraseHint, email, pass, mPassphraseCallback);
    }

    private void retrievePassphrase(String passphrase) {
        // First tries the passphrase on the stored private key; a null result means it did not
        // decrypt.
        PrivateKey pvt = EncryptionHelper.importPrivateKey(mUser.getPrivateKey(), passphrase);
        if (pvt == null) {
            // As a fallback, tries the backup key with stored email plus password; the
            // wrong-passphrase message is shown either way, and a working backup still lets the
            // user in without saving the passphrase.
            String pwd = mUser.getBackupPrivateKey();
            if (!StringHelper.isEmptyOrNull(pwd)) {
                String email = ProfileManager.getUserEmailId();
                String pass = ProfileManager.getPassword();

                if (!StringHelper.isEmptyOrNull(email) && !StringHelper.isEmptyOrNull(pass)) {
                    pvt = EncryptionHelper.importPrivateKey(pwd, email + pass);
                }
            }

            toast(R.string.wrong_passphrase);
            if (pvt != null) {
                UserRepository.getInstance().initialize();
                finish();
            }
            return;
        }
        // On success the passphrase is kept, the backup key is rebuilt from the decrypted key, and
        // the repository starts.
        ProfileManager.savePassPhrase(passphrase);
        UserRepository.getInstance().updateBackupPvtKey(pvt);
        UserRepository.getInstance().initialize();
        finish();
    }

    private boolean isValid() {
        // An empty or null error string means the passphrase passed validation.
        String error = ValidationHelper.isValidPassphrase(binding.edtPassPhrase.getText());
        if (!StringHelper.isEmptyOrNull(error)) {
            binding.edtPassPhrase.requestFocus();
            binding.edtPassPhrase.setError(error);
            return false;
        }

        // Guards against a tap before the user observer has delivered, which also keeps the switch
        // from seeing a null mode.
        if (mUser == null) {
            toast(R.string.general_failure);
            return false;
        }

        return true;
    }

    private boolean isValidPassPhraseHint(Editable phraseHint) {
        String error = ValidationHelper.isValidPassphraseHint(phraseHint);
        if (!StringHelper.isEmptyOrNull(error)) {
            binding.edtPassPhraseHint.requestFocus();
            binding.edtPassPhraseHint.setError(error);
            return false;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the close menu and tints its icons with the accent color.
        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }
}
