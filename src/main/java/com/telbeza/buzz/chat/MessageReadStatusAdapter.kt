/*
 * Lists who has received a message, showing each reader's name, status text, time and an icon that
 * is selected once they have read it. Readers are appended with add and replaced with
 * updateAndSort, which regroups the list into readers first and non-readers second. For unread
 * rows, tapping the icon passes that reader to mOnItemClick.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telbeza.buzz.databinding.ItemMessageReadStatusBinding
import com.telbeza.buzz.models.MessageReader

class MessageReadStatusAdapter(
    private val context: Context
) : RecyclerView.Adapter<MessageReadStatusAdapter.MessageReadStatusHolder>() {

    /**
     * Set by the owner; called only from rows whose reader has not read the message.
     */
    var mOnItemClick: ((MessageReader) -> Unit)? = null
    private var mReaderList = ArrayList<MessageReader>()

    inner class MessageReadStatusHolder(
        private val itemBinding: ItemMessageReadStatusBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(reader: MessageReader) {
            with(itemBinding) {
                txtName.text = reader.userName
                txtStatus.text = reader.bannerStatus
                txtTime.text = reader.bannerTime
                // isRead is nullable: only true counts as read, while false and null (receipts
                // off) both show as unread.
                imgMain.isSelected = reader.isRead == true
                txtStatus.setTextColor(ContextCompat.getColor(context, reader.statusColor))
                // Holders are recycled, so the old listener is cleared before a new one is added
                // for unread rows only.
                imgMain.setOnClickListener(null)
                if (reader.isRead != true) {
                    imgMain.setOnClickListener {
                        mOnItemClick?.invoke(reader)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageReadStatusHolder {
        val itemBinding =
            ItemMessageReadStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageReadStatusHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return mReaderList.size
    }

    override fun onBindViewHolder(holder: MessageReadStatusHolder, position: Int) {
        holder.bind(mReaderList[holder.adapterPosition])
    }

    fun add(reader: MessageReader) {
        mReaderList.add(reader)
        notifyItemInserted(itemCount)
    }

    fun updateAndSort(reader: MessageReader) {
        update(reader)
        sortAndNotify()
    }

    /**
     * The reader must match an existing entry: indexOf returns -1 otherwise, and setting index -1
     * throws.
     */
    private fun update(reader: MessageReader) {
        val pos = mReaderList.indexOf(reader)
        mReaderList[pos] = reader
    }

    // Readers who have read come first, then those who haven't or whose receipts are off (null);
    // each group sorted by name
    private fun sortAndNotify() {
        // Example: Cy (read), Ab (unread), Bo (read) becomes Bo, Cy, Ab.
        val sortedReaders = mReaderList.filter { it.isRead == true }.sortedBy { it.userName }
        val sortedUnReaders = mReaderList.filter { it.isRead != true }.sortedBy { it.userName }
        mReaderList = ArrayList(sortedReaders)
        mReaderList.addAll(sortedUnReaders)
        // The whole list may reorder, so every row is redrawn.
        notifyDataSetChanged()
    }

    /**
     * The !! means a reader with this id must already be listed. This only updates the stored
     * entry; it neither re-sorts nor notifies.
     */
    fun setReadReceiptOff(userId: String){
        mReaderList.find { it.userId == userId }!!.also { reader ->
            reader.isRead = null
            update(reader)
        }
    }
}
