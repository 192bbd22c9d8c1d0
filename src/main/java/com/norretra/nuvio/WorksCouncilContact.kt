package com.norretra.nuvio

/**
 * File-private like TimeSummary; initials are stored separately from name.
 */
private data class WorksCouncilContact(
    val initials: String,
    val name: String,
    val role: String,
    val phone: String,
    val email: String
)
