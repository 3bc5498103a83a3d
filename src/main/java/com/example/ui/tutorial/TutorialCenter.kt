/*
 * Renders the in-app help UI: a round "؟" button, a dialog for one tutorial page, a dialog listing
 * every page in the catalog, and a collapsible card for one page. Each page supplies a title,
 * image, description and ordered steps, and these composables only display them. None of them
 * keeps navigation state. Closing and opening flow out through the onDismiss and onOpenTutorial
 * callbacks, so the caller decides which dialog is showing. The list dialog passes a chosen page
 * outward; it does not open TutorialDialog itself.
 */
package com.example.ui.tutorial

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.ui.theme.accentTeal as AccentTeal
import com.example.ui.theme.navySurface as NavySurface
import com.example.ui.theme.navySurfaceVariant as NavySurfaceVariant
import com.example.ui.theme.textPrimary as TextPrimary
import com.example.ui.theme.textSecondary as TextSecondary

/**
 * Circular 42dp entry point for help. The caller's modifier comes first in the chain, so any
 * padding or offset it adds sits outside the fixed 42dp size.
 */
@Composable
fun TutorialHelpButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier
            .size(42.dp)
            .clickable(onClick = onClick),
        shape = CircleShape,
        color = NavySurface
    ) {
        // A full-size Row with centred arrangement and alignment keeps the single glyph in the
        // middle of the circle.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            Text(
                "؟",
                color = AccentTeal,
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Shows one tutorial page in a dialog. The header close button, the bottom confirm button and a
 * dismiss request from outside the dialog all call the same onDismiss.
 */
@Composable
fun TutorialDialog(
    page: TutorialPage,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        // Height is 92% of the space the dialog window allows. The content below can be taller
        // than that, which is why the inner Column scrolls.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.92f),
            shape = RoundedCornerShape(26.dp),
            color = NavySurface,
            shadowElevation = 18.dp
        ) {
            // verticalScroll comes before padding, so the 16dp padding scrolls with the content
            // and is not fixed to the edges.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = androidx.compose.ui.Alignment.Start
            ) {
                Row(
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    // Weight 1 lets the title column take all width left over after the close
                    // button, so long titles wrap instead of pushing the button off-screen.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("راهنمای این بخش", color = AccentTeal, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Text(page.title, color = TextPrimary, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
                    }

                    TextButton(onClick = onDismiss) {
                        Text("بستن", color = TextSecondary)
                    }
                }

                // fillMaxWidth followed by aspectRatio(9/16) makes the height width × 16/9. For
                // example, a 300dp-wide image is about 533dp tall. Crop fills that box and trims
                // whatever image area falls outside it.
                Image(
                    painter = painterResource(page.imageRes),
                    contentDescription = "راهنمای ${page.title}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .aspectRatio(9f / 16f),
                    contentScale = ContentScale.Crop
                )

                Text(
                    page.description,
                    color = TextSecondary,
                    fontSize = 13.sp,
                    lineHeight = 22.sp
                )

                // Steps are numbered from index + 1, so the first step shows "1". An empty steps
                // list draws no rows.
                page.steps.forEachIndexed { index, step ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(NavySurfaceVariant)
                            .padding(11.dp),
                        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                    ) {
                        // A 30dp circle holding the step number. The fixed size keeps every badge
                        // the same width, so step texts line up.
                        Box(
                            modifier = Modifier
                                .size(30.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF7756E8)),
                            contentAlignment = androidx.compose.ui.Alignment.Center
                        ) {
                            Text("${index + 1}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                        Spacer(Modifier.width(9.dp))
                        Text(step, modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 12.sp, lineHeight = 19.sp)
                    }
                }

                // Does the same thing as the header close button, giving a full-width way to
                // dismiss at the end of the scrolled content.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7756E8))
                ) {
                    Text("متوجه شدم", color = Color.White, fontWeight = FontWeight.Bold)
                }

                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

/**
 * Lists every page from TutorialCatalog.pages. Choosing a page only reports it through
 * onOpenTutorial; onDismiss is the only exit from this dialog.
 */
@Composable
fun TutorialCenterDialog(
    onDismiss: () -> Unit,
    onOpenTutorial: (TutorialPage) -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f),
            shape = RoundedCornerShape(26.dp),
            color = NavySurface,
            shadowElevation = 18.dp
        ) {
            // This Column does not scroll. The LazyColumn below handles its own scrolling within
            // the remaining height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Row(
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("آموزش کار با باندیو", color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                        Text("همه راهنماها همیشه از اینجا در دسترس‌اند.", color = TextSecondary, fontSize = 11.sp)
                    }

                    TextButton(onClick = onDismiss) {
                        Text("بستن", color = TextSecondary)
                    }
                }

                Spacer(Modifier.height(8.dp))

                // The catalog items and the trailing note belong to one lazy list, so the note
                // scrolls into view after the last page.
                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The page list and the item renderer are built inside the list-building
                    // lambda, so they are read again each time the list content is rebuilt.
                    val pages = TutorialCatalog.pages
                    val itemContent = TutorialItemContent(pages, onOpenTutorial)
                    // One item per catalog page. The key lambda casts to TutorialPage and reads
                    // its id; any other object would throw ClassCastException. Compose lazy lists
                    // reject duplicate keys, so page ids in the catalog must be distinct.
                    items(
                        count = pages.size,
                        key = ItemKeyFromIndex({ (it as TutorialPage).id }, pages),
                        contentType = ItemContentTypeFromIndex(TutorialNullContentType, pages)
                    ) { index -> itemContent.invoke(this, index) }

                    // Footer after all pages. It explains that each section's "؟" button opens
                    // that page's own guide, and that a locked quiz becomes available once a
                    // subscription is activated.
                    item {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "نکته: هر بخش با دکمه «؟» خودش راهنمای همان صفحه را باز می‌کند؛ اگر آزمونی قفل بود، با فعال‌کردن اشتراک در دسترس قرار می‌گیرد.",
                            color = AccentTeal,
                            fontSize = 12.sp,
                            lineHeight = 19.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Collapsible card for one page. It shows the text steps inline and calls onOpenTutorial to ask
 * for the illustrated view.
 */
@Composable
internal fun TutorialAccordionItem(
    page: TutorialPage,
    onOpenTutorial: () -> Unit
) {
    // The remembered state is keyed on page.id. If the same slot later shows a different page, the
    // card starts collapsed again instead of keeping the previous page's open state.
    var expanded by remember(page.id) { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = NavySurfaceVariant)
    ) {
        Column {
            // The whole header row is the tap target, so tapping anywhere on it flips expanded.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded }
                    .padding(13.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                Text(page.title, modifier = Modifier.weight(1f), color = TextPrimary, fontWeight = FontWeight.Bold)
                // The indicator shows "−" while open and "+" while collapsed, matching the
                // expanded flag.
                Text(if (expanded) "−" else "+", color = AccentTeal, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }

            // The details are composed only while expanded, so a collapsed card contains just the
            // header.
            if (expanded) {
                HorizontalDivider(color = TextSecondary.copy(alpha = 0.15f))
                Column(modifier = Modifier.padding(13.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(page.description, color = TextSecondary, fontSize = 12.sp, lineHeight = 19.sp)
                    // Steps are inline text numbered from 1, for example "1. step". This is the
                    // compact form of the numbered badges in TutorialDialog.
                    page.steps.forEachIndexed { index, step ->
                        Text("${index + 1}. $step", color = TextPrimary, fontSize = 11.sp, lineHeight = 18.sp)
                    }
                    // Only the callback fires here. The card stays expanded, and opening the
                    // illustrated page is left to the caller.
                    TextButton(onClick = onOpenTutorial) {
                        Text("مشاهده تصویری و گام‌به‌گام", color = AccentTeal, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
