/*
 * A RecyclerView adapter that shows wallet entries, each stored as a map with string keys. onBind
 * reads type, title and details, picks an icon character and a type label for the type, then fills
 * the title and subtitle. A click reads the same fields again and picks a font icon and header.
 * For points and cash it prefixes the title with the numeric value. If the entry's validity flag
 * is set it only shows a toast; otherwise it shows a message dialog whose OK button opens the
 * entry's web URL. Type matching is case-sensitive, so a missing type defaults to "Sale", matches
 * no case and shows as "Promotion".
 */
package com.telbeza.buzz.main;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemDigitalWalletBinding;
import com.telbeza.buzz.fontawesome.FontDrawable;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class DigitalWalletListAdapter
    extends BaseRecyclerAdapter<Map<String,Object>, DigitalWalletListAdapter.DigitalWalletItemViewHolder> {

  private static final boolean DEBUG = true;
  private static final String TAG = "DigitalWalletListAdapter";

  // 1 hour
  private static final long PAST_TIME_THRESHOLD = (-60 * 60 * 1000);
  // 3 hours
  private static final long FUTURE_TIME_THRESHOLD = (3 * 60 * 60 * 1000);

  private BaseActivity mParent;

  private int mIconResId;

  private User mSelf;

  public DigitalWalletListAdapter(BaseActivity parent,
                                  int iconResId) {
    // Starts with no list; items arrive later through setItems.
    this(parent, iconResId, null);
  }

  public DigitalWalletListAdapter(BaseActivity parent,
                                  int iconResId,
                                  ArrayList<Map<String,Object>> digitalWalletItems) {

    super(parent);
    mParent   = parent;

    mIconResId = iconResId;
    setItems(digitalWalletItems);

    mSelf = ProfileManager.getUser();
  }

  @NonNull
  @Override
  public DigitalWalletItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    ItemDigitalWalletBinding binding = ItemDigitalWalletBinding.inflate(LayoutInflater.from(parent.getContext()), parent,false);
    return new DigitalWalletItemViewHolder(binding);
  }

  @Override
  protected void onItemClick(int index, Map<String,Object> selected) {

    if (selected == null) {

      // Shouldn't really get here
      return;
    }
    if (DEBUG) {

      LogHelper.error(TAG, "onItemClick selected item :" + selected);
    }
    // The default "Sale" is capitalized, unlike the lowercase case labels. An entry with no type
    // therefore takes the default branch and shows the wallet icon with the "Promotion" header.
    String type = StringHelper.getValueFromMap(selected, "type", "Sale");
    String title = StringHelper.getValueFromMap(selected, "title", "Promotion");
    String details = StringHelper.getValueFromMap(selected, "details", "No further details");
    String webUrl = StringHelper.getValueFromMap(selected, "webUrl",
        "https://www.skyscape.com");
    String promoCode = StringHelper.getValueFromMap(selected, "promoCode", "");
    double value = StringHelper.getValueFromMap(selected, "value", 0.0);
    String iconText;
    String header;

    switch (type) {

      case "complimentary":

        iconText = mParent.getString(R.string.fa_ticket);
        header = "Complimentary";
        break;
      case "points":

        iconText = mParent.getString(R.string.fa_trophy_alt);
        header = "Reward Points";
        // For example, value 250.0 and title "Points" give "250 Points". %.0f rounds the value to
        // a whole number.
        title = String.format(Locale.US, "%.0f %s", value, title);
        break;
      case "cash":

        iconText = mParent.getString(R.string.fa_usd_circle);
        header = "Account Balance";
        // For example, value 12.5 and title "Credit" give "$12.50 Credit". Locale.US keeps a
        // period as the decimal separator whatever the device locale.
        title = String.format(Locale.US, "$%.2f %s", value, title);
        break;
      case "discount":

        iconText = mParent.getString(R.string.fa_badge_percent);
        header = "Special Discount";
        break;
      case "voucher":

        iconText = mParent.getString(R.string.fa_badge_dollar);
        header = "Voucher";
        break;
      case "gift":

        iconText = mParent.getString(R.string.fa_gift);
        header = "Special Gift";
        break;
      case "sale":

        iconText = mParent.getString(R.string.fa_tags);
        header = "Sale";
        break;
      default:

        iconText = mParent.getString(R.string.fa_wallet);
        header = "Promotion";
        break;
    }

    // Precondition: every entry needs a "validity" map holding a Boolean under "expires". A
    // missing map or key throws NullPointerException here.
    Map<String,Object> validityDetails = (Map<String,Object>) selected.get("validity");
    boolean hasExpired = (Boolean) validityDetails.get("expires");
    // When the flag is true, only the toast is shown and no dialog opens.
    if (hasExpired) {

      UiHelper.toast("This Voucher has expired!");
      return;
    }

    FontDrawable icon = new FontDrawable(mParent, iconText, false, false, false);
    icon.setTextColor(ContextCompat.getColor(mParent,R.color.blue_400));
    // The same pixel size is passed as both the icon width and the size argument of the dialog.
    int iconWidth = mParent.getResources().getDimensionPixelSize(R.dimen.size_48);
    int size      = iconWidth;
    String btnLabel = mParent.getResources().getString(R.string.redeem).toUpperCase();
    String okLabel     = mParent.getResources().getString(R.string.ok).toUpperCase();

    // One listener serves both dialog buttons. Only the view with id btn_ok opens the URL; any
    // other press does nothing here.
    View.OnClickListener listener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_ok) {

          UiHelper.openWebUrl(mParent, webUrl);
        }
      }
    };

    UiHelper.showMessageDialog(mParent, icon, iconWidth, size, R.color.blue_400,
        StringHelper.htmlText(header.toUpperCase()), R.color.blue_400,
        StringHelper.htmlText(title + "<br/><br/>" + details), R.color.gray_600,
        btnLabel, listener, R.color.yellow_800, okLabel, listener,
        R.color.blue_400, Gravity.CENTER, false);
  }

  /**
   * A long click only logs and has no other effect.
   */
  @Override
  protected void onItemLongClick(View v, int index, Map<String,Object> item) {

    if (DEBUG) {

      LogHelper.debug(TAG, "onItemLongClick: index=" +
        index + ", item :" + item);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Each position gets its own view type, so RecyclerView never reuses a holder for a different
    // row.
    return position;
  }

  protected class DigitalWalletItemViewHolder
      extends BaseViewHolder<Map<String,Object>>{

    private ItemDigitalWalletBinding itemBinding;

    DigitalWalletItemViewHolder(ItemDigitalWalletBinding binding) {

      super(binding.getRoot());
      itemBinding = binding;
    }

    @Override
    public void onBind(Map<String,Object> item) {

      // A null item returns early, so the holder keeps whatever it showed before.
      if (item == null) {

        // Should really never get here
        if (DEBUG) {

          LogHelper.error(TAG, "Got a null item");
        }
        return;
      }

      String type = StringHelper.getValueFromMap(item, "type", "Sale");
      String title = StringHelper.getValueFromMap(item, "title", "Promotion");
      String promoCode = StringHelper.getValueFromMap(item, "promoCode", "");
      String details = StringHelper.getValueFromMap(item, "details", "No further details");
      String webUrl = StringHelper.getValueFromMap(item, "webUrl", "https://www.skyscape.com");
      switch (type) {

        case "complimentary":

          // The icon characters here are literals, while onItemClick reads its icons from string
          // resources. Changing one does not change the other.
          itemBinding.imgIcon.setText("\uf145");
          itemBinding.txtType.setText("Complimentary");
          break;
        case "points":

          itemBinding.imgIcon.setText("\uf2eb");
          itemBinding.txtType.setText("Reward Points");
          break;
        case "cash":

          itemBinding.imgIcon.setText("\uf2e8");
          itemBinding.txtType.setText("Account Balance");
          break;
        case "discount":

          itemBinding.imgIcon.setText("\uf646");
          itemBinding.txtType.setText("Special Discount");
          break;
        case "voucher":

          itemBinding.imgIcon.setText("\uf645");
          itemBinding.txtType.setText("Voucher");
          break;
        case "gift":

          itemBinding.imgIcon.setText("\uf06b");
          itemBinding.txtType.setText("Special Gift");
          break;
        case "sale":

          itemBinding.imgIcon.setText("\uf02c");
          itemBinding.txtType.setText("Sale");
          break;
        default:

          itemBinding.imgIcon.setText("\uf555");
          itemBinding.txtType.setText("Promotion");
          break;
      }
      // Title and details are shown as raw text here. The click dialog instead renders them as
      // HTML and adds the value for points and cash.
      itemBinding.txtTitle.setText(title);
      itemBinding.txtSubTitle.setText(details);
      if (DEBUG) {

        LogHelper.debug(TAG,
          ">>>>>>>>> details : " + details +
            ", promoCode : " + promoCode);
      }
    }

  }
}
