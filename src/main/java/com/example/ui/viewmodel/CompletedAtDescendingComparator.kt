/*
 * Comparator that orders archived attempts by completedAt, newest first.
 */
package com.example.ui.viewmodel

import com.example.data.archive.ArchivedExamAttempt

private class CompletedAtDescendingComparator : Comparator<ArchivedExamAttempt> {
    override fun compare(a: ArchivedExamAttempt, b: ArchivedExamAttempt): Int =
        b.completedAt.compareTo(a.completedAt)
}
