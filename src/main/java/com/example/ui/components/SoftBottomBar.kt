/*
 * Draws a rounded, shadowed navigation bar with one equal-width entry for each item in a fixed
 * list of five tabs. Each entry compares the caller's currentTab with its own tab to pick its
 * colors and font weight. A tap hands the entry's tab to onSelect. The bar keeps no selection
 * state of its own, so the highlight only moves when the caller passes a new currentTab.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.AppTab
import com.example.ui.theme.navySurface
import com.example.ui.theme.softPurple
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textSecondary

@Composable
fun SoftBottomBar(
    currentTab: AppTab,
    onSelect: (AppTab) -> Unit,
    modifier: Modifier = Modifier
) {
    // The list is rebuilt on each recomposition, and its order sets the order of the entries in
    // the Row; each tag becomes the entry's test tag.
    val items = listOf(
        SoftNavItem(AppTab.Home, "خانه", Icons.Default.Home, "nav_home"),
        SoftNavItem(AppTab.Education, "یادگیری", Icons.Default.School, "nav_education"),
        SoftNavItem(AppTab.Skills, "مهارت‌ها", Icons.Default.AutoStories, "nav_skills"),
        SoftNavItem(AppTab.Study, "مطالعه", Icons.Default.Book, "nav_study"),
        SoftNavItem(AppTab.Progress, "پیشرفت", Icons.Default.BarChart, "nav_progress")
    )

    // Modifier order matters here. The outer padding leaves room for the shadow, and clip comes
    // before background so the fill is rounded. Because navigationBarsPadding precedes height, the
    // system inset is added on top of the 78 dp row inside the navy fill.
    Row(
        modifier = modifier
            .padding(horizontal = 12.dp, vertical = 7.dp)
            .shadow(
                elevation = 18.dp,
                shape = RoundedCornerShape(28.dp)
            )
            .clip(RoundedCornerShape(28.dp))
            .background(navySurface)
            .navigationBarsPadding()
            .height(78.dp)
            .fillMaxWidth()
            .padding(horizontal = 5.dp, vertical = 7.dp)
            .testTag("bottom_nav_bar"),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each AppTab appears once in the list, so at most one entry is selected; if currentTab
        // matches none, nothing is highlighted.
        items.forEach { item ->
            val selected = currentTab == item.tab

            // Weight 1 gives every entry an equal share of the width, so SpaceEvenly has no spare
            // room left to spread. Clip comes before clickable, which keeps the touch feedback
            // rounded.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(22.dp))
                    .clickable { onSelect(item.tab) }
                    .padding(vertical = 4.dp)
                    .testTag(item.tag),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Pill behind the icon, filled only for the selected entry.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(18.dp))
                        .background(if (selected) softPurple else Color.Transparent)
                        .padding(horizontal = 17.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The title doubles as the icon's accessibility description.
                    Icon(
                        imageVector = item.icon,
                        contentDescription = item.title,
                        modifier = Modifier.size(23.dp),
                        tint = if (selected) primaryBlue else textSecondary
                    )
                }

                Text(
                    text = item.title,
                    color = if (selected) primaryBlue else textSecondary,
                    fontSize = 10.sp,
                    fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Medium
                )

                // The indicator is always laid out and only turns transparent, so every entry
                // keeps the same height when the selection changes. The 99 dp radius exceeds half
                // the 3 dp height, which makes the ends fully round.
                Box(
                    modifier = Modifier
                        .size(width = 22.dp, height = 3.dp)
                        .clip(RoundedCornerShape(99.dp))
                        .background(if (selected) primaryBlue else Color.Transparent)
                )
            }
        }
    }
}
