/*
 * Lists the three origins a news item can be attributed to.
 */
package com.norretra.nuvio

enum class NewsSource { COMPANY, WORKS_COUNCIL, HR_DEPARTMENT }
