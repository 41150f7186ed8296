/*
 * Checks that the keys declared on a filter, three assertions and a companion resolve through
 * ModuleJSON.resources, and that four icons load at 16 pixels wide.
 */
package com.ca.lisa.apptest.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.itko.lisa.annotations.Assertion;
import com.itko.lisa.annotations.Companion;
import com.itko.lisa.annotations.Filter;

import org.junit.jupiter.api.Test;

/**
 * The module's bundle serves the names its elements declare, and its icons load.
 */
public class ModuleJSONTest {

    @Test
    public void bundleServesTheDeclaredNamesAndIcons() throws Exception {
        new ModuleJSON();
        assertEquals(ModuleJSON.resources.get(FilterJSONGet.class.getAnnotation(Filter.class).nameKey()), new FilterJSONGet().getTypeName());
        for (Class<?> c : new Class<?>[]{AssertJSONEquals2.class, AssertJSONContains.class, AssertJSONSchema.class}) {
            Assertion a = c.getAnnotation(Assertion.class);
            // newInstance needs each assertion class to have a public no-argument constructor; its
            // type name must equal the text of its annotation's name key, and its description key
            // must resolve.
            assertEquals(ModuleJSON.resources.get(a.nameKey()), ((com.itko.lisa.test.Assertion) c.newInstance()).getTypeName());
            assertNotNull(ModuleJSON.resources.get(a.descriptionKey()));
        }
        Companion companion = IgnoredJsonNodesCompanion.class.getAnnotation(Companion.class);
        assertNotNull(ModuleJSON.resources.get(companion.nameKey()) + ModuleJSON.resources.get(companion.descriptionKey()));
        for (String icon : new String[]{"JSON_REFRESH_ICON", "JSON_SCHEMA_LEAF_ICON", "JSON_SCHEMA_OPEN_ICON", "JSON_SCHEMA_CLOSE_ICON"}) {
            assertEquals(16, ModuleJSON.resources.getIcon(icon).getIconWidth());
        }
    }
}
