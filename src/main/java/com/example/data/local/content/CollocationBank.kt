/*
 * Holds fixed collocation phrases grouped by topic, in separate maps for writing and speaking.
 * Callers look up a topic key to get its phrase list, and a key that is absent from a map yields
 * null.
 */
package com.example.data.local.content

object CollocationBank {
    /**
     * Writing has four topic keys, each mapped to five phrases. Keys are lowercase and matched
     * case-sensitively, so "Environment" finds nothing.
     */
    val writing: Map<String, List<String>> = mapOf(
        "environment" to listOf(
            "reduce carbon emissions", "protect natural resources", "adopt sustainable practices",
            "raise environmental awareness", "address environmental issues"
        ),
        "education" to listOf(
            "develop critical thinking skills", "gain practical knowledge", "improve academic performance",
            "provide equal opportunities", "prepare students for the workplace"
        ),
        "technology" to listOf(
            "rapid technological development", "improve access to information", "digital transformation",
            "enhance communication", "rely heavily on technology"
        ),
        "transport" to listOf(
            "reduce traffic congestion", "improve public transport systems", "make commuting easier",
            "encourage people to use public transport", "reduce travel time"
        )
    )

    /**
     * Speaking topics are kept apart from writing ones. Home, study and travel each have five
     * phrases, and none of these keys appears in the writing map.
     */
    val speaking: Map<String, List<String>> = mapOf(
        "home" to listOf("feel at home", "a quiet neighbourhood", "a convenient location", "spend quality time", "daily routine"),
        "study" to listOf("gain practical experience", "develop new skills", "make steady progress", "build confidence", "achieve my goals"),
        "travel" to listOf("make lasting memories", "explore new places", "try local food", "a memorable experience", "worth visiting")
    )
}
