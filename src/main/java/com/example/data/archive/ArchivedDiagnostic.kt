/*
 * Holds one keyed, labelled band score whose evidence text defaults to empty.
 */
package com.example.data.archive

data class ArchivedDiagnostic(
    val key: String,
    val label: String,
    val bandScore: Double,
    val evidenceFa: String = ""
)
