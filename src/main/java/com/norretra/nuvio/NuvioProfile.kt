package com.norretra.nuvio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Base profile data of the logged-in member.
 */
object NuvioProfile {
    /** Display name. */
    var name: String by mutableStateOf("")
        /**
         * Compose state with a private setter, so only the methods below change it and readers
         * recompose.
         */
        private set

    /** Birth date in German format (DD.MM.YYYY). */
    var birthDate: String by mutableStateOf("")
        private set

    /** Personnel number. */
    var personnelNumber: String by mutableStateOf("")
        private set

    /** Entry date in German format (DD.MM.YYYY). */
    var entryDate: String by mutableStateOf("")
        private set

    /** Current contact profile. */
    var current: ProfileData by mutableStateOf(ProfileData("", "", "", "", "", ""))
        private set

    /** Change request awaiting approval. */
    var pendingChange: ProfileData? by mutableStateOf(null)
        private set

    /** When the pending change was requested. */
    var pendingSince: String by mutableStateOf("")
        private set

    /**
     * Records a change request together with today's date.
     */
    fun requestChange(data: ProfileData) {
        pendingChange = data
        // Stamps the date at the time of the request.
        pendingSince = todayDate().fullLabel
    }

    /** Withdraws the pending request. */
    fun withdrawChange() {
        // pendingSince keeps its old value.
        pendingChange = null
    }

    /**
     * Takes over the profile data from the server.
     * ISO dates are converted to German format first.
     */
    fun vonServer(ich: NuvioIch) {
        name = ich.name
        birthDate = isoZuDeutschemDatum(ich.geburtsdatum)
        personnelNumber = ich.personalnummer
        entryDate = isoZuDeutschemDatum(ich.eintrittsdatum)
        current = ProfileData(
            ich.strasse ?: "",
            listOfNotNull(ich.plz, ich.ort).joinToString(" "),
            ich.telefon ?: "",
            ich.email ?: "",
            "",
            listOfNotNull(ich.notfallName, ich.notfallTelefon).joinToString(", "),
        )
        // Server knowledge is decisive - any pending request is implicitly dropped
        pendingChange = null
    }
}
