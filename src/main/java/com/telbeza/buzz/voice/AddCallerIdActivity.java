/*
 * Lets the user create a caller ID by entering a caller or organization name and choosing a
 * verified phone number, then saves the pair through CallerId.addCallerIdToDB. The save result
 * decides the outcome: a duplicate keeps the screen open with an alert, otherwise the activity
 * finishes. Meanwhile the screen observes the signed-in user from UsersViewModel to fill the Buzz
 * number view, and tints the close menu icons with the accent colour.
 */
package com.telbeza.buzz.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ActivityAddcalleridBinding;
import com.telbeza.buzz.models.BuzzVerifiedPhone;
import com.telbeza.buzz.models.CallerId;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.Objects;

public class AddCallerIdActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	private UsersViewModel mUserViewModel;
	ActivityAddcalleridBinding binding;

	/**
	 * Starts this screen from any context without extras.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, AddCallerIdActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityAddcalleridBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		init();
	}

	private void init() {
		setUpToolbar(binding.toolbarBuzz.toolbar, -1);
		mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);

		// requireNonNull makes a null emission from getSelf throw instead of being rendered.
		mUserViewModel.getSelf().observe(this, new Observer<User>() {
			@Override
			public void onChanged(User user) {
				renderUserDetails(Objects.requireNonNull(user));
			}
		});

		// The name field starts empty, so the watcher below only reports errors after the user
		// edits and then clears it.
		binding.edtCallerName.setText("");
		binding.edtCallerName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an edit that leaves the field empty sets the error; typing text does not
				// clear it here.
				if (s != null) {
					if (StringHelper.isEmptyOrNull(s.toString())) {
						binding.edtCallerName.setError("Please enter organization or caller's name");
					}
				}
			}
		});
		// The caller ID field is filled only from the verified-number dialog's selection, so the
		// saved number comes from that list.
		binding.btnSelectVerifiedNo.setOnClickListener(view -> {
			new VerifiedPhoneListDialog(AddCallerIdActivity.this) {
				@Override
				protected void onVerifiedPhoneNumberSelected(int position, final BuzzVerifiedPhone verifiedPhone) {
					binding.edtCallerId.setText(verifiedPhone.getPhone());
				}
			}.show();
		});

		// Validation runs name first, then number; each failure returns early so nothing is
		// written to the database.
		binding.btnAddCallerId.setOnClickListener(view -> {
			String callerId = binding.edtCallerId.getEditableText().toString();
			String callerName = binding.edtCallerName.getEditableText().toString();

			if (StringHelper.isEmptyOrNull(callerName)) {
				binding.edtCallerName.setError("Please enter organization or caller's name");
				binding.edtCallerName.requestFocus();
				return;
			}
			if (StringHelper.isEmptyOrNull(callerId)) {
				toast("Please select verified phone number to use as caller id");
				return;
			} else {
				// A true result means the caller id already exists
				boolean success = CallerId.addCallerIdToDB(this, callerId, callerName);
				if (success) {
					UiHelper.showAlertDialog(this, "NEW CALLER ID", "OK", null, "This is a duplicate Caller Id please change the caller name or caller id number");
				} else {
					this.finish();
				}

			}
		});
	}

	private void renderUserDetails(User user) {
		binding.tvBuzzNumber.setVisibility(View.INVISIBLE);
		String number = user.getBuzzPhone();
		if (!StringHelper.isEmptyOrNull(number)) {
			binding.tvBuzzNumber.setText(number);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The accent tint is applied after inflating, because the icons must exist before MenuTint
		// can colour them.
		getMenuInflater().inflate(R.menu.close, menu);
		MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
		return super.onCreateOptionsMenu(menu);
	}
}
