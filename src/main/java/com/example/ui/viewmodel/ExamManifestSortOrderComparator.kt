/*
 * Comparator that orders manifest items by sortOrder, smallest first.
 */
package com.example.ui.viewmodel

import com.example.data.remote.ExamManifestItem

private class ExamManifestSortOrderComparator : Comparator<ExamManifestItem> {
    override fun compare(a: ExamManifestItem, b: ExamManifestItem): Int = a.sortOrder.compareTo(b.sortOrder)
}
