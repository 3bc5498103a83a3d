/*
 * Starts `MainActivity` under Robolectric with native graphics, clicks any labels named in the
 * `app.click` property, prints the screen text and saves a PNG of the window. It asserts nothing.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import com.example.testing.AppDriver
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its users would here: MainActivity in Robolectric, against the central-API
 * stand-in. Not part of the test run; README: mvn -B -q test -Dtest=StartApp [-Dapp.click="label,label"].
 * Prints the text of the screen it shows (after clicking the given labels) and draws it to
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = AppDriver()
        // Gives the first screen time to settle before any click.
        app.idle(1_000)
        // Labels are split on commas and trimmed, and empty ones are dropped, so an unset property
        // clicks nothing.
        System.getProperty("app.click").orEmpty().split(",").map(String::trim).filter(String::isNotEmpty).forEach { label ->
            app.click(label)
            app.idle(1_000)
        }
        println("---- screen ----\n" + app.screenText() + "\n----------------")
        val view = app.activity.window.decorView
        // The bitmap takes the decor view's measured size, so the image covers the whole window.
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(image))
        val file = File("target/app-start.png")
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("image: ${file.absolutePath}")
    }
}
