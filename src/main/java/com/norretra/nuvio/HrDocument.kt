/*
 * Describes one yearly HR document by category and year, and derives its title, type label,
 * covered period and PDF file name on each access.
 */
package com.norretra.nuvio

data class HrDocument(
    val category: DocumentCategory,
    val year: Int,
    val createdAt: String
) {
    /**
     * Each when lists every category without an else, so adding a category forces updates to all
     * three getters.
     */
    val title: String
        get() = when (category) {
            DocumentCategory.TAX_CERTIFICATE -> "Lohnsteuerbescheinigung $year"
            DocumentCategory.SOCIAL_SECURITY -> "DEÜV-Meldung $year"
        }

    val documentType: String
        get() = when (category) {
            DocumentCategory.TAX_CERTIFICATE -> "Lohnsteuerbescheinigung"
            DocumentCategory.SOCIAL_SECURITY -> "DEÜV-Jahresmeldung"
        }

    /**
     * For example, year 2024 gives "01.01.2024 – 31.12.2024".
     */
    val period: String
        get() = "01.01.$year – 31.12.$year"

    val fileName: String
        get() = when (category) {
            DocumentCategory.TAX_CERTIFICATE -> "Lohnsteuerbescheinigung_$year.pdf"
            DocumentCategory.SOCIAL_SECURITY -> "DEUEV_Meldung_$year.pdf"
        }
}
