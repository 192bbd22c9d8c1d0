/*
 * Enumerates five steps, EINLADUNG to FERTIG, in declaration order.
 */
package com.norretra.nuvio

enum class ZugangSchritt { EINLADUNG, ANMELDEN, FORMULAR, EMAIL_CODE, FERTIG }
