/*
 * Holds one inbox entry; the nullable fields default to null, so callers set only the ones that
 * apply.
 */
package com.norretra.nuvio

data class InboxItem(
    val id: String,
    val kind: InboxKind,
    val title: String,
    val preview: String,
    val date: String,
    val details: List<String>,
    val status: InboxStatus? = null,
    val dueDate: String? = null,
    val confirmLabel: String? = null,
    val target: InboxTarget? = null,
    val targetLabel: String? = null,
)
