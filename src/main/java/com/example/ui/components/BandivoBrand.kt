/*
 * Draws the Bandivo logo centred in a rounded square with an opaque solid background. The side
 * length comes from size and the corner radius defaults to 28% of it.
 */
package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.example.R

/**
 * With size 48.dp the default corner radius is 13.44.dp.
 */
@Composable
fun BandivoLogo(
    size: Dp,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = size * 0.28f
) {
    // Clipping comes before the background, so the fill stays inside the rounded shape.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(cornerRadius))
            .background(Color(0xFF07195B)),
        contentAlignment = Alignment.Center
    ) {
        // The padding is 1.5% of size, 0.72.dp at 48.dp, and Fit scales the logo without cropping
        // it.
        Image(
            painter = painterResource(R.drawable.bandivo_logo),
            contentDescription = "لوگوی باندیو",
            modifier = Modifier
                .size(size)
                .padding(size * 0.015f),
            contentScale = ContentScale.Fit
        )
    }
}
