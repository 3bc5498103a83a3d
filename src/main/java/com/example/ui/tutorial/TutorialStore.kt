/*
 * Stores in per-user SharedPreferences which revision of each tutorial page was seen, and picks
 * the first unseen auto-launch page from TutorialCatalog.
 */
package com.example.ui.tutorial

import android.content.Context

class TutorialStore(context: Context, userKey: String) {
    private val prefs = context.getSharedPreferences(
        "bandivo_tutorials_${userKey.trim().lowercase().hashCode()}",
        Context.MODE_PRIVATE
    )

    /**
     * A missing key reads as 0, so any page with revision 1 or more starts unseen, and raising a
     * page's revision makes it unseen again.
     */
    fun isSeen(page: TutorialPage): Boolean = prefs.getInt("seen_${page.id}", 0) >= page.revision

    fun markSeen(page: TutorialPage) {
        prefs.edit().putInt("seen_${page.id}", page.revision).apply()
    }

    fun firstUnseenFeature(): TutorialPage? =
        TutorialCatalog.pages.firstOrNull { it.autoLaunchWhenNew && !isSeen(it) }
}
