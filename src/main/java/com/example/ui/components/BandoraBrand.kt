/*
 * Draws the Bandora logo in a rounded square whose background is a translucent gradient from
 * primaryBlue at 30% alpha to accentTeal at 16%. The image is cropped to fill the box, and the
 * box's clip trims its corners.
 */
package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.example.R
import com.example.ui.theme.accentTeal
import com.example.ui.theme.primaryBlue

/**
 * The corner radius defaults to 28% of size, so 40.dp gives 11.2.dp.
 */
@Composable
fun BandoraLogo(
    size: Dp,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = size * 0.28f
) {
    // With no start or end given, linearGradient runs from the top-left corner to the bottom-right
    // one.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                Brush.linearGradient(
                    listOf(
                        primaryBlue.copy(alpha = 0.30f),
                        accentTeal.copy(alpha = 0.16f)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // Crop scales the logo to cover the whole box and cuts off the overflow. With no padding,
        // the image reaches the rounded edges.
        Image(
            painter = painterResource(R.drawable.bandora_logo),
            contentDescription = "لوگوی باندیو",
            modifier = Modifier.size(size),
            contentScale = ContentScale.Crop
        )
    }
}
