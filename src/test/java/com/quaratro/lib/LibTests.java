package com.quaratro.lib;

import androidx.core.content.FileProvider;

import com.quaratro.fitnesstimer.AppHost;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test support for the library's tests, beside AppHost.
 */
public final class LibTests {

    private LibTests() {
    }

    /**
     * A host for this test's app. FileProvider keeps the roots of its paths in a static map, filled
     * when a test's application starts; in Robolectric's class loader that map outlives the test,
     * so this test's files (in a new directory) would be outside the cached roots. The map is
     * emptied first so that the roots are read again from this app.
     */
    public static AppHost host() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new AppHost();
    }
}
