/*
 * Callbacks through which MessageBuilder reads its owner's state, such as known messages and the
 * read-receipt setting, and hands back built messages, read marks, tags and invitation statuses.
 */
package com.telbeza.buzz.data.providers;

import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.MessageProperty;

interface MessageBuilderListener {

    void pagingBusiness(final MessageProperty messageProperty);

    void readMessage(String key);

    void updateTagList(Message message);

    boolean isReadReceiptOff();

    Message getMessageByKey(String key);

    void addOrUpdateMessage(Message message);
    void updateInvitationStatus(String key, String status);

}
