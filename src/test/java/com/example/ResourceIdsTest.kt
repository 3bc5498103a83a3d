/*
 * Checks that every id in the generated `R` class resolves, in the compiled resource table, to the
 * resource named by its type and field. This catches ids that point at the wrong resource.
 */
package com.example

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun committedIdsNameTheSameResourcesInTheCompiledTable() {
        val resources = RuntimeEnvironment.getApplication().resources
        val expected = mutableListOf<String>()
        val actual = mutableListOf<String>()
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                // Style field names use `_` where the resource names have dots, so they are mapped
                // back before comparing.
                val name = if (type.simpleName == "style") field.name.replace('_', '.') else field.name
                expected += "com.example:${type.simpleName}/$name"
                // `getResourceName` returns the "package:type/name" form, which is the form built
                // in `expected`.
                actual += resources.getResourceName(field.getInt(null))
            }
        }
        // The field count is fixed, so adding or removing a resource must update this number as
        // well.
        assertEquals(36, expected.size)
        assertEquals(expected, actual)
    }
}
