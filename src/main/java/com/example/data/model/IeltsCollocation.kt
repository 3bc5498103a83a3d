/*
 * Holds one phrase with its Fa-suffixed meaning and an example sentence.
 */
package com.example.data.model

data class IeltsCollocation(
    val phrase: String,
    val meaningFa: String,
    val example: String
)
