/*
 * Renders each DictateItem as a card row showing recording name, caption, duration, progress and a
 * send schedule of now, calendar date or geofence location, with collapsed and expanded layouts.
 * onCreateViewHolder inflates one binding per holder, and onBind fills every view and wires
 * listeners. Those listeners update the item's schedule type or delete-after-use flag, then
 * forward to protected hook methods that are empty here, so a subclass supplies the behavior. Each
 * holder keeps its own expanded flag. Each new holder reads the current user into the adapter-wide
 * mSelf, and binding does nothing while that user is null.
 */
package com.telbeza.buzz.chat.dictate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemDictationsBinding;
import com.telbeza.buzz.geofence.Geotification;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;

import java.util.Date;

@SuppressWarnings("unused")
public class DictationsAdapter extends BaseRecyclerAdapter<DictateItem, DictationsAdapter.DictationsViewHolder> {

    /**
     * Shared by all holders and overwritten in every holder constructor; when null, onBind returns
     * before touching any view, so a recycled row keeps its old content.
     */
    private User mSelf;

    DictationsAdapter(Context context) {
        super(context);
    }

    @Override
    public DictationsAdapter.DictationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDictationsBinding binding = ItemDictationsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DictationsViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder created for one position value is
        // only recycled for that same value; its isExpanded flag therefore stays with that row
        // index, and onCreateViewHolder ignores viewType.
        return position;
    }

    class DictationsViewHolder extends BaseViewHolder<DictateItem> {

        /**
         * Expansion lives in the holder, not in DictateItem, so rows start collapsed and the state
         * is lost when a holder is discarded.
         */
        private boolean isExpanded = false;

        private ItemDictationsBinding itemBinding;

        DictationsViewHolder(ItemDictationsBinding binding) {
            super(binding.getRoot());
            itemBinding = binding;
            mSelf = ProfileManager.getUser();
        }

        @Override
        public void onBind(final DictateItem dictateItem) {
            if (mSelf == null) return;

            // Reapplies this holder's own expansion state on every bind.
            setCardViewState();
            LogHelper.debug("DA>>>", "progress>>>>>>>" + dictateItem.getProgressPercentage() + ">>>>>" + dictateItem.getAudioPath());
            String dp = mSelf.getPicture();
            // With no picture the image view is not reset and keeps whatever it showed before.
            if (!StringHelper.isEmptyOrNull(dp))
                ImageLoader.getInstance().loadImage(itemBinding.imgDisplayPicture, dp, R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);

            itemBinding.txtTitle.setText(dictateItem.getAudioCaptionTag());
            itemBinding.txtDictateCaption.setText(dictateItem.getAudioCaptionNote());

            itemBinding.progressBarDownloadPercentage.setProgress(dictateItem.getProgressPercentage());

            if(!StringHelper.isEmptyOrNull(dictateItem.getAudioName())){
                itemBinding.txtRecordingNameCollapsed.setText(dictateItem.getAudioName());
                itemBinding.txtRecordingNameExpanded.setText(dictateItem.getAudioName());
            }else{
                // With no audio name, both labels get the recording_on string formatted with the
                // file name taken from the audio path.
                itemBinding.txtRecordingNameCollapsed.setText(App.getInstance().getString(R.string.recording_on, FileHelper.getFileName(dictateItem.getAudioPath())));
                itemBinding.txtRecordingNameExpanded.setText(App.getInstance().getString(R.string.recording_on, FileHelper.getFileName(dictateItem.getAudioPath())));
            }

            itemBinding.txtRecordingTime.setText(dictateItem.getDuration());
            // The date shown is parsed from the audio file's name through convertDateToLong, so it
            // depends on how recording files are named.
            itemBinding.txtRecordingDate.setText(TimeHelper.dateTimeForDictation(TimeHelper.convertDateToLong(FileHelper.getFileName(dictateItem.getAudioPath()))));
            // getIsPause true shows the pause icon and false the play icon; both play buttons
            // mirror it.
            itemBinding.imgPlayAudio.setImageResource(dictateItem.getIsPause() ? R.drawable.ic_pause : R.drawable.ic_play);
            itemBinding.imgPlayAudioExpanded.setImageResource(dictateItem.getIsPause() ? R.drawable.ic_pause : R.drawable.ic_play);

            // Now is selected by default; setMessageScheduleInfo then moves the selection to Later
            // or Location when the item's schedule says so, and a geofence item whose schedule
            // item is not a LinkedTreeMap keeps Now selected.
            setSelectionTo(itemBinding.txtSendNow);
            setMessageScheduleInfo(dictateItem);

            // getAdapterPosition is read when the click happens, not at bind time, so hooks get
            // the row's current position, which RecyclerView reports as NO_POSITION (-1) if the
            // item is being removed.
            itemBinding.imgPlayAudio.setOnClickListener(view -> onPlayClick(getAdapterPosition(), dictateItem));
            itemBinding.imgPlayAudioExpanded.setOnClickListener(view -> onPlayClick(getAdapterPosition(), dictateItem));
            itemBinding.imgInfoCollapsed.setOnClickListener(view -> onInfoClick(dictateItem));
            itemBinding.imgInfoExpanded.setOnClickListener(view -> onInfoClick(dictateItem));
            itemBinding.imgEditCaption.setOnClickListener(view -> onCaptionClick(getAdapterPosition(), dictateItem));
            itemBinding.imgDelete.setOnClickListener(view -> onDeleteClick(getAdapterPosition(), dictateItem));
            itemBinding.lytExpanded.setOnClickListener(view -> toggleCard());
            itemBinding.lytCollapsed.setOnClickListener(view -> toggleCard());
            // Each schedule button selects itself, writes its schedule type onto the item, then
            // calls its hook; the schedule info text is only refreshed on the next bind.
            itemBinding.txtSendNow.setOnClickListener(view -> {
                setSelectionTo(view);
                dictateItem.setScheduleType(DictationScheduleType.NOW);
                onNowClick(getAdapterPosition(), dictateItem);
            });
            itemBinding.txtLater.setOnClickListener(view -> {
                setSelectionTo(view);
                dictateItem.setScheduleType(DictationScheduleType.CALENDAR);
                onLaterClick(getAdapterPosition(), dictateItem);
            });
            itemBinding.txtLocation.setOnClickListener(view -> {
                setSelectionTo(view);
                dictateItem.setScheduleType(DictationScheduleType.GEOFENCE);
                onLocationClick(getAdapterPosition(), dictateItem);
            });

            // Any earlier listener is cleared and the checked state is set before this bind's
            // listener is attached, so setting it calls no listener.
            itemBinding.checkBoxDeletion.setOnCheckedChangeListener(null);
            itemBinding.checkBoxDeletion.setChecked(dictateItem.isDeleteAfterUse());
            // Toggling updates the item's flag and the save-info text at once.
            itemBinding.checkBoxDeletion.setOnCheckedChangeListener((buttonView, isChecked) -> {
                dictateItem.setDeleteAfterUse(isChecked);
                if (isChecked)
                    itemBinding.txtMessageSaveInfo.setText(App.getInstance().getString(R.string.msg_deleted_after_sending));
                else
                    itemBinding.txtMessageSaveInfo.setText(App.getInstance().getString(R.string.msg_saved_after_sending));
            });
            itemBinding.btnSend.setOnClickListener(view -> onSendClick(getAdapterPosition(), dictateItem));
        }

        /**
         * For NOW the info line shows the immediate-send message. For CALENDAR, the schedule item
         * may be a Date or a String parsed by dateFromStringForSchedule. For GEOFENCE, only a
         * LinkedTreeMap is handled, the form Gson gives when it reads JSON into an untyped field.
         * In other cases the info text is left unchanged.
         */
        private void setMessageScheduleInfo(DictateItem dictateItem) {
            // Reset first because a recycled holder may still have GONE from an earlier past-date
            // item.
            itemBinding.txtMessageScheduleInfo.setVisibility(View.VISIBLE);
            if (dictateItem.getScheduleType() == DictationScheduleType.NOW) {
                setSelectionTo(itemBinding.txtSendNow);
                itemBinding.txtMessageScheduleInfo.setText(App.getInstance().getString(R.string.msg_sent_immediately));
            } else if (dictateItem.getScheduleType() == DictationScheduleType.CALENDAR) {
                setSelectionTo(itemBinding.txtLater);
                Date date = null;
                if (dictateItem.getScheduleItem() instanceof Date)
                    date = (Date) dictateItem.getScheduleItem();
                else if (dictateItem.getScheduleItem() instanceof String)
                    date = TimeHelper.dateFromStringForSchedule(dictateItem.getScheduleItem().toString());

                // Only a strictly future date is shown: a schedule for tomorrow prints the date,
                // while yesterday, now, or a null date from an unparseable string hides the line.
                if (date != null && date.after(new Date())) {
                    itemBinding.txtMessageScheduleInfo.setText(App.getInstance().getString(R.string.dictation_later_schedule,
                            TimeHelper.dateTimeForEvent(date)));
                } else {
                    itemBinding.txtMessageScheduleInfo.setVisibility(View.GONE);
                }
            } else if (dictateItem.getScheduleType() == DictationScheduleType.GEOFENCE) {
                if (dictateItem.getScheduleItem() instanceof LinkedTreeMap) {
                    Gson gson = new Gson();
                    // Converts the map to a JSON tree and back into a Geotification so its typed
                    // getters can be used.
                    Geotification geotification = gson.fromJson(gson.toJsonTree(dictateItem.getScheduleItem()).getAsJsonObject(), Geotification.class);
                    if (geotification != null) {
                        setSelectionTo(itemBinding.txtLocation);
                        itemBinding.txtMessageScheduleInfo.setText(geotification.getTitleForDictation());
                    }
                }
            }
        }

        /**
         * Acts like a radio group: all three schedule buttons are cleared, then only the given
         * view is marked selected.
         */
        private void setSelectionTo(View view) {
            itemBinding.txtLocation.setSelected(false);
            itemBinding.txtSendNow.setSelected(false);
            itemBinding.txtLater.setSelected(false);

            view.setSelected(true);
        }

        /**
         * Flips this holder's flag and applies it to the two layouts at once.
         */
        private void toggleCard() {
            isExpanded = !isExpanded;
            setCardViewState();
        }

        private void setCardViewState() {
            itemBinding.lytExpanded.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            itemBinding.lytCollapsed.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * These hooks do nothing here; onBind's listeners call them after any change to the item, so
     * overrides see the updated schedule type.
     */
    protected void onPlayClick(@SuppressWarnings("unused") int position,
                               @SuppressWarnings("unused") DictateItem dictateItem) {
    }

    protected void onInfoClick(@SuppressWarnings("unused") DictateItem dictateItem) {
    }

    protected void onCaptionClick(@SuppressWarnings("unused") int position,
                                  @SuppressWarnings("unused") DictateItem dictateItem) {
    }

    protected void onDeleteClick(@SuppressWarnings("unused") int position,
                                 @SuppressWarnings("unused") DictateItem dictateItem) {
    }

    protected void onNowClick(@SuppressWarnings("unused") int position,
                              @SuppressWarnings("unused") DictateItem dictateItem) {
    }

    protected void onLaterClick(@SuppressWarnings("unused") int position,
                                @SuppressWarnings("unused") DictateItem dictateItem) {
    }

    protected void onLocationClick(@SuppressWarnings("unused") int position,
                                   @SuppressWarnings("unused") DictateItem dictateItem) {
    }

    /**
     * Called from btnSend with the item holding whatever schedule type and delete-after-use flag
     * earlier clicks set.
     */
    protected void onSendClick(@SuppressWarnings("unused") int position,
                               @SuppressWarnings("unused") DictateItem dictateItem) {
    }
}
