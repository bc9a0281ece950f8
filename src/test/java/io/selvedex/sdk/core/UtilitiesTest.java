/*
 * Checks the small helpers of the SDK core under Robolectric: an optional value, a build-once
 * provider, executors that turn exceptions into defaults, an ordered task list, an empty property
 * source and the default logger. Each test builds its object directly and asserts on returned
 * values, on call counts kept in AtomicInteger, or on Robolectric's ShadowLog. The only state
 * shared across tests is that log, which the last test clears first.
 */
package io.selvedex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.PropertyBag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * MaybeValue, LazyProvider, SafeExecutor, TaskGroup, PropertyProvider and DefaultLogger.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void maybeValueMapsAndFallsBack() {
        assertSame(MaybeValue.EMPTY, MaybeValue.of(null));
        assertEquals("3", MaybeValue.of(" 3 ").map(String::trim).orElse("none"));
        assertSame(MaybeValue.EMPTY, MaybeValue.of("x").map(s -> null));
        // parseInt("x") throws NumberFormatException, which mapCatching turns into the shared
        // EMPTY instance instead of letting it escape.
        assertSame(MaybeValue.EMPTY, MaybeValue.of("x").mapCatching(s -> Integer.parseInt(s)));
        // orElseGet's supplier is not needed here because "7" parses, so 7 comes back rather than
        // -1.
        assertEquals(Integer.valueOf(7), MaybeValue.of("7").mapCatching(Integer::parseInt).orElseGet(() -> -1));
        List<String> seen = new ArrayList<>();
        MaybeValue.of("a").ifPresent(seen::add);
        MaybeValue.<String>of(null).ifPresent(seen::add);
        assertEquals(List.of("a"), seen);
    }

    @Test
    public void lazyProviderBuildsOnce() {
        AtomicInteger builds = new AtomicInteger();
        // The counter shows how many times the supplier ran, so a second build would yield "built
        // 2".
        LazyProvider<String> lazy = new Lazy<>(() -> "built " + builds.incrementAndGet());
        assertEquals("built 1", lazy.get());
        assertEquals("built 1", lazy.get());
        // Once the value is built the supplier reference is dropped, so source reads null.
        assertNull(lazy.source);
    }

    /**
     * A supplier that returns null must still count as built; otherwise every get would call it
     * again and builds would end above 1.
     */
    @Test
    public void lazyProviderBuildsANullValueOnce() {
        AtomicInteger builds = new AtomicInteger();
        LazyProvider<String> lazy = new Lazy<>(() -> {
            builds.incrementAndGet();
            return null;
        });
        assertNull(lazy.get());
        assertNull(lazy.get());
        assertEquals(1, builds.get());
    }

    @Test
    public void safeExecutorSwallowsExceptions() {
        AtomicInteger defaults = new AtomicInteger();
        // On success the default supplier is never called, which the zero count on the next line
        // proves.
        assertEquals("ok", SafeExecutor.executeOr(() -> "ok", () -> "default" + defaults.incrementAndGet()));
        assertEquals(0, defaults.get());
        // A checked IOException thrown by the lambda is accepted by executeOr and replaced by the
        // default, which bumps the counter to 1.
        assertEquals("default1", SafeExecutor.executeOr(() -> {
            throw new java.io.IOException("down");
        }, () -> "default" + defaults.incrementAndGet()));
        assertEquals(Integer.valueOf(5), SafeExecutor.executeToResult(() -> 5).value);
        // A failed run yields the one shared FAILURE object rather than a new Result.
        assertSame(Result.FAILURE, SafeExecutor.executeToResult(() -> {
            throw new IllegalStateException();
        }));
        assertFalse(Result.FAILURE.isSuccess());
    }

    @Test
    public void taskGroupRunsInOrderSkipsNullsAndStopsOnError() {
        List<String> ran = new ArrayList<>();
        TaskGroup group = new TaskGroup();
        group.add(() -> ran.add("a"));
        // A null task is accepted by add and passed over by run without error.
        group.add(null);
        group.add(() -> {
            throw new IllegalStateException("stop");
        });
        group.add(() -> ran.add("c"));
        // The exception from the third task leaves run, so the catch keeps the test alive long
        // enough to check what ran.
        try {
            group.run();
        } catch (IllegalStateException expected) {
            // the failing task ends the run
        }
        // Only "a" ran: the null was skipped and "c" never started after the failure.
        assertEquals(List.of("a"), ran);
    }

    @Test
    public void emptyPropertiesAndDebugLogging() {
        PropertyProvider provider = new PropertyProvider.EmptyPropertyProvider();
        PropertyBag bag = provider.getProperties();
        // Each call builds a new bag rather than handing back one shared instance.
        assertNotSame(bag, provider.getProperties());
        assertNull(bag.snapshotId);
        assertTrue(bag.properties.isEmpty());

        // Clearing first makes get(0) the entry written by this test.
        ShadowLog.clear();
        new DefaultLogger().error("disk full");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag(AbxLog.TAG).get(0);
        // DefaultLogger.error writes at debug priority under AbxLog.TAG.
        assertEquals(Log.DEBUG, item.type);
        assertEquals("disk full", item.msg);
    }
}
