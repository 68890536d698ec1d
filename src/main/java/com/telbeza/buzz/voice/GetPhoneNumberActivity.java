/*
 * Walks the signed-in user through picking a state, then a city, then an available phone number,
 * using pickers filled by web-service calls, and then orders that number and assigns it to the
 * user. Each pick in onItemSelected stores the chosen value in that field's tag, clears every
 * later field, and starts the fetch for the next list. The fetch callbacks append into the static
 * lists that the click listeners hand to ItemPickerDialogFragment. The Firebase ID token is
 * fetched only while loading states and is kept in a static field that every later request reuses,
 * so the states step must succeed first. Ordering chains a second request that assigns the ordered
 * number to the current user.
 */
package com.telbeza.buzz.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseUser;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityGetphonenumberBinding;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.ConnectivityHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.widget.ItemPickerDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picker results come back through onItemSelected, and the dialog id tells which of the three
 * pickers sent each one.
 */
public class GetPhoneNumberActivity extends BaseActivity implements ItemPickerDialogFragment.OnItemSelectedListener {
    private static final String TAG = "GetPhoneNumberActivity";
    /**
     * Sent as the country argument of every web-service request made here.
     */
    private static final String COUNTRY = "US";
    /**
     * These three ids serve as the fragment tags when the pickers are shown and as the switch keys
     * in onItemSelected.
     */
    private static final String DIALOG_STATE_PICKER = "DIALOG_STATE_PICKER";
    private static final String DIALOG_CITY_PICKER = "DIALOG_CITY_PICKER";
    private static final String DIALOG_NUMBER_PICKER = "DIALOG_NUMBER_PICKER";
    /**
     * Loaded in init and used as the icon of every dialog shown by showError.
     */
    private Drawable mBuzzIcon;
    /**
     * These lists are static, so they outlive any single activity instance. init empties all
     * three, and the fetch callbacks only ever append to them.
     */
    static ArrayList<ItemPickerDialogFragment.Item> mStates = new ArrayList<>();
    private static ArrayList<ItemPickerDialogFragment.Item> mCities = new ArrayList<>();
    private static ArrayList<ItemPickerDialogFragment.Item> mPhoneNumbers = new ArrayList<>();
    private UsersViewModel mUserViewModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GetPhoneNumberActivity.class));
    }

    /**
     * Static, and set only when telintaGetStates gets a token. The cities, numbers, order and
     * assign requests all send whatever value it holds at that moment.
     */
    private static String mIdToken;
    private ActivityGetphonenumberBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View binding gives typed access to the layout's views and supplies the root passed to
        // setContentView.
        binding = ActivityGetphonenumberBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.gray_dark);
        setToolbarTitle(getString(R.string.buzz_phone_number), R.color.gray_dark);

        // Each time the self-user LiveData emits, renderUserDetails runs again while the activity
        // is at least started.
        mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        mUserViewModel.getSelf().observe(this, this::renderUserDetails);
        // The button stays disabled until a number is picked, and onItemSelected is the only place
        // that enables it.
        binding.btnGetPhoneNumber.setEnabled(false);

        // Starts the network and token work here, and the states arrive later through a callback
        // that appends to mStates.
        telintaGetStates(this, COUNTRY);

        mBuzzIcon = getDrawable(R.mipmap.ic_launcher_round);

        // Empties any entries left from an earlier visit, because the lists are static.
        mStates.clear();
        mCities.clear();
        mPhoneNumbers.clear();

        // An empty tag means "nothing chosen yet". Every handler calls getTag().toString(), so the
        // tags must be non-null before the first click.
        binding.edtState.setTag("");
        binding.edtCity.setTag("");
        binding.edtNumber.setTag("");
        setClickListeners();
    }

    /**
     * Shows the user's existing buzz number, or a single space when none is set. It also prefills
     * the name field, which satisfies the name check that every picker and the button require.
     */
    private void renderUserDetails(User user) {
        binding.tvBuzzNumber.setVisibility(View.VISIBLE);
        String buzzPhone = user.getBuzzPhone();
        if (!StringHelper.isEmptyOrNull(buzzPhone)) {
            binding.tvBuzzNumber.setText(buzzPhone);
        } else {
            binding.tvBuzzNumber.setText(" ");
        }
        binding.edtName.setText(user.getFullName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        // Tints the close-menu icons with the accent color.
        MenuTint.colorIcons(GetPhoneNumberActivity.this, menu, ContextCompat.getColor(GetPhoneNumberActivity.this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each field opens its picker only when the name is filled and its list has entries. Otherwise
     * it reports the first missing step, checking in the order name, state, city.
     */
    private void setClickListeners() {
        binding.edtState.setOnClickListener(v -> {
            String CONST_SELECT_STATE = "SELECT STATE";
            String caller_org_name = binding.edtName.getText().toString();
            String state = binding.edtState.getTag().toString();
            String city = binding.edtCity.getTag().toString();
            String number = binding.edtNumber.getTag().toString();
            // The name check comes first, so an empty name blocks every picker regardless of what
            // else has been chosen.
            if (StringHelper.isEmptyOrNull(caller_org_name)) {
                binding.edtName.setError("Caller's / Organization name field is empty");
            } else if (mStates != null && !mStates.isEmpty()) {
                ItemPickerDialogFragment dialog = ItemPickerDialogFragment.newInstance(this, CONST_SELECT_STATE, null, mStates, -1, DIALOG_STATE_PICKER);
                dialog.show(getSupportFragmentManager(), DIALOG_STATE_PICKER);
            } else {
                // An empty state list means either the states request failed or its response has
                // not arrived yet.
                showError("Error occurred while getting the list of states");
            }
        });
        binding.edtCity.setOnClickListener(v -> {
            String CONST_SELECT_CITY = "SELECT CITY";
            String caller_org_name = binding.edtName.getText().toString();
            String state = binding.edtState.getTag().toString();
            String city = binding.edtCity.getTag().toString();
            String number = binding.edtNumber.getTag().toString();
            if (StringHelper.isEmptyOrNull(caller_org_name)) {
                binding.edtName.setError("Caller's / Organization name field is empty");
            } else if (mCities != null && !mCities.isEmpty()) {
                ItemPickerDialogFragment dialog = ItemPickerDialogFragment.newInstance(this, CONST_SELECT_CITY, null, mCities, -1, DIALOG_CITY_PICKER);
                dialog.show(getSupportFragmentManager(), DIALOG_CITY_PICKER);
            } else if (StringHelper.isEmptyOrNull(state)) {
                showError("Please choose the state");
            } else {
                showError("Error occurred while getting the list of city");
            }
        });
        binding.edtNumber.setOnClickListener(v -> {
            String CONST_SELECT_NUMBER = "SELECT NUMBER";
            String caller_org_name = binding.edtName.getText().toString();
            String state = binding.edtState.getTag().toString();
            String city = binding.edtCity.getTag().toString();
            String number = binding.edtNumber.getTag().toString();
            if (StringHelper.isEmptyOrNull(caller_org_name)) {
                binding.edtName.setError("Caller's / Organization name field is empty");
            } else if (mPhoneNumbers != null && !mPhoneNumbers.isEmpty()) {
                ItemPickerDialogFragment dialog = ItemPickerDialogFragment.newInstance(this, CONST_SELECT_NUMBER, null, mPhoneNumbers, -1, DIALOG_NUMBER_PICKER);
                dialog.show(getSupportFragmentManager(), DIALOG_NUMBER_PICKER);
            } else if (StringHelper.isEmptyOrNull(state)) {
                showError("Please choose the state");
            } else if (StringHelper.isEmptyOrNull(city)) {
                showError("Please choose the city");
            } else {
                showError("No numbers available for selected State/City combination, please try another State/City combination");
            }
        });

        binding.btnGetPhoneNumber.setOnClickListener(v -> {
            String caller_org_name = binding.edtName.getText().toString();
            String state = binding.edtState.getTag().toString();
            String city = binding.edtCity.getTag().toString();
            String number = binding.edtNumber.getTag().toString();
            // The button needs all four values: the picked number's tag, the state and city tags,
            // and a non-empty name.
            if (!StringHelper.isEmptyOrNull(number) && !StringHelper.isEmptyOrNull(state) && !StringHelper.isEmptyOrNull(city) && !StringHelper.isEmptyOrNull(caller_org_name)) {
                LogHelper.error(TAG, ">>>>>>btn get phone number click : state=" + state + " , city=" + city + " , number=" + number);

                // The button is disabled as soon as the order is sent, and it becomes enabled
                // again only when a number is picked.
                telintaOrderNumber(GetPhoneNumberActivity.this, COUNTRY, state, city, number);
                binding.btnGetPhoneNumber.setEnabled(false);

            } else if (StringHelper.isEmptyOrNull(caller_org_name)) {
                binding.edtName.setError("Caller's / Organization name field is empty");
            } else if (StringHelper.isEmptyOrNull(state)) {
                showError("Please choose the state");
            } else if (StringHelper.isEmptyOrNull(city)) {
                showError("Please choose the city");
            } else if (StringHelper.isEmptyOrNull(number)) {
                showError("Please choose the phone number");
            }
        });
    }

    @Override
    public void onItemSelected(ItemPickerDialogFragment dialog, ItemPickerDialogFragment.Item item, final int position) {
        runOnUiThread(() -> {
            String title = item.getTitle();
            LogHelper.error(TAG, ">>>>>>onItemSelected() : title>>> " + title + " , value=" + item.getStringValue());
            switch (dialog.getDlgId()) {
                case DIALOG_NUMBER_PICKER:
                    String phone_number = item.getStringValue();
                    String state = binding.edtState.getTag().toString();
                    String city = binding.edtCity.getTag().toString();
                    // A number is accepted only while the state and city tags are still set, since
                    // the order request needs all three.
                    if (!StringHelper.isEmptyOrNull(phone_number) && !StringHelper.isEmptyOrNull(state) && !StringHelper.isEmptyOrNull(city)) {
                        binding.edtNumber.setText(title);
                        binding.edtNumber.setTag(phone_number);
                        binding.btnGetPhoneNumber.setEnabled(true);
                    }
                    break;
                case DIALOG_STATE_PICKER:
                    // Example: picking a state whose title is "T" and value is "V" sets the text
                    // to T and the tag to V. It then wipes the city and number lists, texts and
                    // tags, disables the button, and requests the cities for V.
                    String state_name = item.getStringValue();
                    if (!StringHelper.isEmptyOrNull(state_name)) {
                        binding.edtState.setText(title);
                        binding.edtState.setTag(state_name);

                        mCities.clear();
                        binding.edtCity.setText("");
                        binding.edtCity.setTag("");

                        mPhoneNumbers.clear();
                        binding.edtNumber.setText("");
                        binding.edtNumber.setTag("");
                        binding.btnGetPhoneNumber.setEnabled(false);
                        telintaGetCities(getBaseActivity(), COUNTRY, state_name);
                    }
                    break;
                case DIALOG_CITY_PICKER:
                    String cities_name = item.getStringValue();
                    String states_name = binding.edtState.getTag().toString();
                    // A city is accepted only while a state is set. The city is stored, the number
                    // selection is reset, and the numbers for this state and city are requested.
                    if (!StringHelper.isEmptyOrNull(states_name) && !StringHelper.isEmptyOrNull(cities_name)) {
                        binding.edtCity.setText(title);
                        binding.edtCity.setTag(cities_name);

                        mPhoneNumbers.clear();
                        binding.edtNumber.setText("");
                        binding.edtNumber.setTag("");
                        binding.btnGetPhoneNumber.setEnabled(false);
                        telintaGetNumber(getBaseActivity(), COUNTRY, states_name, cities_name);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Shows a modal message titled "Error" with an OK button that has no listener attached.
     */
    protected void showError(String message) {
        String title = "Error";
        String okBtnText = getString(R.string.ok);
        UiHelper.showMessageDialog(GetPhoneNumberActivity.this, mBuzzIcon,
                title, message, okBtnText, null, null, null).show();
    }

    /**
     * Gives up with a toast when there is no network. Otherwise it gets the current user's ID
     * token (false asks Firebase not to force a refresh) and requests the states with it. With no
     * signed-in user, no request is made.
     */
    public void telintaGetStates(final BaseActivity activity, String COUNTRY) {
        if (!ConnectivityHelper.isConnectedToNetwork()) {
            activity.toast("Not Connected!");
            return;
        }

        FirebaseUser user = FirebaseAuthHelper.getUser();
        if (user != null) {
            user.getIdToken(false).addOnCompleteListener(activity, task -> {

                try {
                    if (task.isSuccessful()) {
                        // Stores the token in the static field so the cities, numbers and order
                        // requests can use it without fetching again.
                        mIdToken = Objects.requireNonNull(task.getResult()).getToken();
                        WebServiceManager.Companion.getINSTANCE().getStates(COUNTRY, mIdToken, new BuzzCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject, String message) {
                                // Each entry needs a non-empty "name" and "value" to become a
                                // picker item, and any other entry is skipped. A missing or empty
                                // "states" array shows an error instead.
                                JSONArray states = jsonObject.optJSONArray("states");
                                if (states != null && states.length() > 0) {
                                    LogHelper.error(TAG, ">>>>>> Successfully got the states from server >>>>>>");
                                    int size = states.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject ratecenter_obj = states.optJSONObject(i);
                                        if (ratecenter_obj != null) {
                                            String name = ratecenter_obj.optString("name");
                                            String value = ratecenter_obj.optString("value");
                                            if (!StringHelper.isEmptyOrNull(name) && !StringHelper.isEmptyOrNull(value)) {
                                                ItemPickerDialogFragment.Item state = new ItemPickerDialogFragment.Item(name, value);
                                                mStates.add(state);
                                            }
                                        }
                                    }
                                } else {
                                    showError("Error while getting the list of states");
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                showError(message);
                            }
                        });

                    } else {
                        // Handle error -> task.getException();
                        activity.toast(Objects.requireNonNull(task.getException()).getMessage());
                    }
                } catch (NullPointerException e) {
                    // A null task result or a null exception, caught through requireNonNull, ends
                    // up here. It is only printed, and no message is shown to the user.
                    e.printStackTrace();
                }

                // Runs after both branches and logs only whether a token is held, never the token
                // itself.
                LogHelper.error(TAG, "XX doPost(): ID Token received: " + (mIdToken != null));
            });
        } else {
            activity.toast("User is not authorized");
        }
    }

    /**
     * Sends the token stored by telintaGetStates. If that step never got one, this request sends
     * the static field as it stands.
     */
    public void telintaGetCities(final BaseActivity activity, String COUNTRY, String state) {
        if (!ConnectivityHelper.isConnectedToNetwork()) {
            activity.toast("Not Connected!");
            return;
        }

        WebServiceManager.Companion.getINSTANCE().getCities(COUNTRY, state, mIdToken, new BuzzCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) {
                // Drops stale responses. Example: the user picks state A, then picks B before A's
                // cities arrive. When A's response comes back, the tag now reads B, so it returns
                // and mCities keeps only B's cities.
                if (!state.equals(binding.edtState.getTag().toString())) {
                    return;
                }
                // Cities come back under "ratecenters", and each entry's value becomes the city
                // tag that is later sent as the rate argument.
                JSONArray ratecenters = jsonObject.optJSONArray("ratecenters");
                if (ratecenters != null && ratecenters.length() > 0) {
                    LogHelper.error(TAG, ">>>>>> Successfully got the ratecenters from server >>>>>>");
                    int size = ratecenters.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject ratecenter_obj = ratecenters.optJSONObject(i);
                        if (ratecenter_obj != null) {

                            String name = ratecenter_obj.optString("name");
                            String value = ratecenter_obj.optString("value");

                            if (!StringHelper.isEmptyOrNull(name) && !StringHelper.isEmptyOrNull(value)) {
                                ItemPickerDialogFragment.Item state = new ItemPickerDialogFragment.Item(name, value);
                                mCities.add(state);
                            }
                        }
                    }
                } else {
                    // A missing or empty "ratecenters" array means this state has no cities with
                    // available numbers.
                    showError("Sorry!! No numbers available for any city in this State, please try other State/City combination");
                }
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }

    /**
     * The rate argument is the city tag value chosen in the city picker.
     */
    public void telintaGetNumber(final BaseActivity activity, String COUNTRY, String state, String rate) {
        if (!ConnectivityHelper.isConnectedToNetwork()) {
            activity.toast("Not Connected!");
            return;
        }

        WebServiceManager.Companion.getINSTANCE().getNumber(COUNTRY, state, rate, mIdToken, new BuzzCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) {
                // Same stale-response guard as for cities, but both the state and the city must
                // still match the current tags.
                if (!state.equals(binding.edtState.getTag().toString()) || !rate.equals(binding.edtCity.getTag().toString())) {
                    return;
                }
                JSONArray numbers = jsonObject.optJSONArray("numbers");
                if (numbers != null && numbers.length() > 0) {
                    LogHelper.error(TAG, ">>>>>> Successfully got the numbers from server >>>>>>");
                    int size = numbers.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject number_obj = numbers.optJSONObject(i);
                        if (number_obj != null) {
                            // Both the title and the value are read from the "number" key, so the
                            // picker shows the raw number and the tag stores that same string.
                            String name = number_obj.optString("number");
                            String number = number_obj.optString("number");
                            if (!StringHelper.isEmptyOrNull(name) && !StringHelper.isEmptyOrNull(number)) {
                                ItemPickerDialogFragment.Item state = new ItemPickerDialogFragment.Item(name, number);
                                mPhoneNumbers.add(state);
                            } else {
                                String numbers_error = number_obj.optString("error");
                                int numbers_code = number_obj.optInt("code");
                                if (StringHelper.isEmptyOrNull(numbers_error) && numbers_code != -1) {
                                    showError("Sorry!! No numbers available for this State/City combination, please try other combination for State/City");
                                } else {
                                    showError("Sorry!! No numbers available for this State/City combination, please try other combination for State/City");
                                }
                            }
                        }
                    }
                } else {
                    // Reached when "numbers" is missing or empty.
                    showError("Sorry!! Unknown Error while getting the list of numbers for your State/City combination");
                }
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }

    /**
     * Ordering happens in two requests. The first orders the number; on success the second assigns
     * it to the current user, and its result decides which final dialog appears.
     */
    public void telintaOrderNumber(final BaseActivity activity, String COUNTRY, String state, String rate_center_name, String number) {
        if (!ConnectivityHelper.isConnectedToNetwork()) {
            activity.toast("Not Connected!");
            return;
        }

        WebServiceManager.Companion.getINSTANCE().getOrderNumber(COUNTRY, state, rate_center_name, number, mIdToken, new BuzzCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) {
                // The order goes ahead only when "result" is a non-empty object with code 1 and a
                // non-empty number. Example: {"result":{"number":"N"}} has no code, so optInt
                // returns -1 and "Error while ordering" is shown.
                JSONObject order_obj = jsonObject.optJSONObject("result");
                if (order_obj != null && order_obj.length() > 0) {
                    LogHelper.error(TAG, ">>>>>> Successfully order numbers from server >>>>>>");

                    int code = order_obj.optInt("code", -1);
                    String number = order_obj.optString("number");
                    if (!StringHelper.isEmptyOrNull(number) && code == 1) {
                        // The user comes from the repository's cached value. When it is null, the
                        // flow ends with no message and the button stays disabled.
                        User user = UserRepository.getInstance().getSelf().getValue();
                        if (user != null) {
                            // Stops if the activity is gone or finishing, because the rest of the
                            // flow shows dialogs on it.
                            BaseActivity activity = getBaseActivity();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            // The local number from the order response shadows the parameter, so
                            // the assignment sends the number the server returned. The string
                            // "false" and the user's id go along with it.
                            WebServiceManager.Companion.getINSTANCE().assignNumber(COUNTRY, state, rate_center_name, number, "false", user.getId(), mIdToken, new BuzzCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject, String message) {
                                    // Any non-empty result leads to a dialog: "success" shows the
                                    // success message, and any other value shows the failure
                                    // message. An empty or missing result shows the error instead.
                                    String result = jsonObject.optString("result");
                                    if (!StringHelper.isEmptyOrNull(result)) {
                                        LogHelper.error(TAG, ">>>>>> Successfull response for assign numbers from server >>>>>>");

                                        BaseActivity activity = getBaseActivity();
                                        if (activity == null || activity.isFinishing()) {
                                            return;
                                        }
                                        // The icon is taken from the activity fetched just above
                                        // rather than from the field.
                                        Drawable mBuzzIcon = activity.getDrawable(R.mipmap.ic_launcher_round);

                                        if (result.equals("success")) {
                                            LogHelper.error(TAG, ">>>>>> Successfully assign numbers from server >>>>>>");
                                            // In both dialogs, only a click on the view with id
                                            // btn_ok finishes the activity, which ends this screen
                                            // either way.
                                            View.OnClickListener okBtnListener = view -> {
                                                if (view.getId() == R.id.btn_ok) {
                                                    activity.finish();
                                                }
                                            };
                                            UiHelper.showMessageDialog(activity, mBuzzIcon,
                                                    activity.getString(R.string.buzz_phone_number), "You have been sucessfully assigned BUZZ PHONE NUMBER", activity.getString(R.string.got_it), okBtnListener, null, null).show();
                                        } else {
                                            LogHelper.error(TAG, ">>>>>> FAILED TO ASSIGN NUMBERS from server >>>>>>");
                                            View.OnClickListener okBtnListener = view -> {
                                                if (view.getId() == R.id.btn_ok) {
                                                    activity.finish();
                                                }
                                            };
                                            UiHelper.showMessageDialog(activity, mBuzzIcon,
                                                    activity.getString(R.string.buzz_phone_number), "Failed to assigned BUZZ PHONE NUMBER", activity.getString(R.string.ok), okBtnListener, null, null).show();
                                        }
                                    } else {
                                        showError("Sorry!! Unknown Error while assigning the number");
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    showError(message);
                                }
                            });
                        }
                    } else {
                        // Reached when the order result has no number or a code other than 1.
                        showError("Sorry!! Error while ordering the number");
                    }
                } else {
                    showError("Sorry!! Unknown Error while ordering the number");
                }
            }

            @Override
            public void onFailure(String message) {
                showError(message);
            }
        });
    }
}
