/*
 * Orders BandSampleAnswer values by ascending band using compareValues.
 */
package com.example.data.remote

class BandSampleAnswerComparator : Comparator<BandSampleAnswer> {
    override fun compare(first: BandSampleAnswer, second: BandSampleAnswer): Int =
        compareValues(first.band, second.band)
}
