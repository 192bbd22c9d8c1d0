/*
 * Holds one HR contact's display details, all as plain strings.
 */
package com.norretra.nuvio

data class HrContact(
    val initials:String,
    val name:String,
    val role:String,
    val topics:String,
    val phone:String,
    val email:String
)
