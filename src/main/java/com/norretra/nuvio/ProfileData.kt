/*
 * Holds a person's address, contact, bank and emergency-contact details as plain strings.
 */
package com.norretra.nuvio

data class ProfileData(
    val street: String,
    val zipCity: String,
    val phone: String,
    val email: String,
    val iban: String,
    val emergencyContact: String
)
