package com.telbeza.buzz.chat.dictate

import java.io.Serializable

/**
 * A class which contains fields of the opponent to whose this dictate belongs
 * and the senderId who scheduled this dictate.
 */

class ScheduledDictateItem(dictateItem: DictateItem,
                           val opponentIsGroup: Boolean,
                           val opponentId: String,
                           val opponentName: String,
                           val senderId: String): DictateItem(dictateItem), Serializable
