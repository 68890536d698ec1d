/*
 * Holds one repeat option: a label plus either a seconds interval or a named type.
 */
package com.telbeza.buzz.chat.event

data class RecurringInterval(
    val display: String,
    val repeatInterval: Long?,
    val intervalType: String?
)
