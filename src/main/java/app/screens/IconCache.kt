/*
 * Builds a 24 by 24 vector icon once, when the object is first used.
 */
package app.screens

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

object IconCache {
    // Placeholder art: a solid circle.
    val questionMarkCircle: ImageVector = materialIcon(name = "QuestionMarkCircle") {
        materialPath {
            // From the top point (12,2), one arc down to (12,22) and one back up outline a circle
            // of radius 10 centred at (12,12).
            moveTo(12f, 2f)
            arcToRelative(10f, 10f, 0f, true, true, 0f, 20f)
            arcToRelative(10f, 10f, 0f, true, true, 0f, -20f)
            close()
        }
    }
}
