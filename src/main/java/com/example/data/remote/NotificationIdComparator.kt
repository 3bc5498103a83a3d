/*
 * Orders notifications by ascending id using compareValues.
 */
package com.example.data.remote

class NotificationIdComparator : Comparator<AppNotification> {
    override fun compare(
        left: AppNotification,
        right: AppNotification,
    ): Int = compareValues(left.id, right.id)
}
