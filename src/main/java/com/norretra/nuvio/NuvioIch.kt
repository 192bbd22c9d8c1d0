/*
 * Builds the employee's own identity record from a nested map: company master data comes from the
 * vonFirma section, self-entered personal and contact data from eigeneAngaben, and the form flag
 * and role list from the top level of the map.
 */
package com.norretra.nuvio

/** Die eigene Mitarbeiter-Identität mit Stammdaten. */
data class NuvioIch(
    val personalnummer: String,
    val vorname: String,
    val nachname: String,
    val abteilung: String?,
    val eintrittsdatum: String?,
    val urlaubstageJahr: Long?,
    val geburtsdatum: String?,
    val strasse: String?,
    val plz: String?,
    val ort: String?,
    val email: String?,
    val emailBestaetigt: Boolean,
    val telefon: String?,
    val notfallName: String?,
    val notfallTelefon: String?,
    val formularErforderlich: Boolean,
    val rollen: List<String>,
) {
    /**
     * Recomputed on each access from the two stored name parts.
     */
    val name: String get() = "$vorname $nachname"

    companion object {
        fun aus(m: Map<String, Any?>): NuvioIch {
            // If objekt yields null, an empty map stands in so every lookup below still runs, and
            // personalnummer, vorname and nachname then fall back to empty strings.
            val vonFirma = m.objekt("vonFirma") ?: emptyMap()
            val eigene = m.objekt("eigeneAngaben") ?: emptyMap()
            // For rollen, entries that are not strings are dropped instead of failing the build.
            return NuvioIch(
                personalnummer = vonFirma.text("personalnummer") ?: "",
                vorname = vonFirma.text("vorname") ?: "",
                nachname = vonFirma.text("nachname") ?: "",
                abteilung = vonFirma.text("abteilung"),
                eintrittsdatum = vonFirma.text("eintrittsdatum"),
                urlaubstageJahr = vonFirma.zahl("urlaubstageJahr"),
                geburtsdatum = eigene.text("geburtsdatum"),
                strasse = eigene.text("strasse"),
                plz = eigene.text("plz"),
                ort = eigene.text("ort"),
                email = eigene.text("email"),
                emailBestaetigt = eigene.wahr("emailBestaetigt"),
                telefon = eigene.text("telefon"),
                notfallName = eigene.text("notfallName"),
                notfallTelefon = eigene.text("notfallTelefon"),
                formularErforderlich = m.wahr("formularErforderlich"),
                rollen = m.liste("rollen").mapNotNull { it as? String },
            )
        }
    }
}
