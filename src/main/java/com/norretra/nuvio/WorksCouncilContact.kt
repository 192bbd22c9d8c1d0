package com.norretra.nuvio

/**
 * Initials are stored separately from name.
 */
data class WorksCouncilContact(
    val initials: String,
    val name: String,
    val role: String,
    val phone: String,
    val email: String
)
