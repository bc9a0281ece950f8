/*
 * Checks UserProperties, which applies set and unset commands to a stored property map. A key is
 * rewritten or refused by rules the first test shows: '-' becomes '_', capitals are refused,
 * longer than 50 characters is refused and the empty key is refused. applyCommands returns whether
 * anything changed; each change issues a new snapshot id, and a no-op keeps the old one. A second
 * instance over the same storage loads the same map, and a value stored as null can be
 * overwritten.
 */
package io.selvedex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.model.UserPropertyCommand;
import io.selvedex.sdk.domain.model.UserPropertyCommand.CommandUnit;
import io.selvedex.sdk.domain.model.UserPropertyCommand.Operation;
import io.selvedex.sdk.storage.AndroidStorage;
import io.selvedex.sdk.storage.IStorage;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Commands set and unset properties under the key rules; a real change issues one new
 * snapshot id, and the properties survive in storage.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPropertiesTest {

    private static UserPropertyCommand command(CommandUnit... units) {
        UserPropertyCommand command = new UserPropertyCommand();
        // Units keep the order given, which matters when one key appears twice.
        command.units.addAll(java.util.Arrays.asList(units));
        return command;
    }

    @Test
    public void keyRulesChangesAndSnapshots() {
        IStorage storage = new AndroidStorage(RuntimeEnvironment.getApplication());
        DataRegistry registry = new DataRegistry(storage, new DefaultLogger());
        UserProperties properties = new UserProperties(storage, new DefaultLogger(), registry);
        // Exactly 50 characters, the longest key accepted.
        String fifty = "k".repeat(50);

        UserPropertyCommand first = command(
                new CommandUnit(Operation.SET, "user-level", 3),      // '-' becomes '_'
                new CommandUnit(Operation.SET, "Nickname", "x"),      // capitals are refused
                new CommandUnit(Operation.SET, fifty + "k", 1),       // 51 characters are refused
                new CommandUnit(Operation.SET, fifty, 1),
                new CommandUnit(Operation.SET, "abx:tier", "gold"),
                new CommandUnit(Operation.SET, "", 1));
        // Returns true because at least one unit changed something, and consumes the command's
        // units, leaving the list empty.
        assertTrue(properties.applyCommands(first));
        assertTrue(first.units.isEmpty());
        // Of six units only three keys remain; capitals, 51 characters and the empty key were
        // refused.
        assertEquals(Set.of("user_level", fifty, "abx:tier"), properties.getUserPropertyModel().properties.keySet());
        String snapshot = properties.getUserPropertyModel().snapshotId;
        assertNotNull(snapshot);

        // Setting the same value again changes nothing, so it returns false and the snapshot id
        // stays.
        assertFalse(properties.applyCommands(command(new CommandUnit(Operation.SET, "user_level", 3))));
        assertEquals(snapshot, properties.getUserPropertyModel().snapshotId);

        // Removing a key is a change, so a new snapshot id is issued.
        assertTrue(properties.applyCommands(command(new CommandUnit(Operation.UNSET, "abx:tier", null))));
        assertNotEquals(snapshot, properties.getUserPropertyModel().snapshotId);

        // A new instance over the same storage loads the same map, which shows it was persisted.
        UserProperties reloaded = new UserProperties(storage, new DefaultLogger(), registry);
        assertEquals(properties.getUserPropertyModel().properties, reloaded.getUserPropertyModel().properties);
    }

    @Test
    public void aStoredNullValueCanBeReplaced() {
        IStorage storage = new AndroidStorage(RuntimeEnvironment.getApplication());
        UserProperties properties = new UserProperties(storage, new DefaultLogger(), new DataRegistry(storage, new DefaultLogger()));
        // level is first stored as null, then replaced by 3 within the same command.
        assertTrue(properties.applyCommands(command(
                new CommandUnit(Operation.SET, "level", null),
                new CommandUnit(Operation.SET, "level", 3),
                new CommandUnit(Operation.SET, "tier", "gold"))));
        assertEquals(3, properties.getUserPropertyModel().properties.get("level"));
        assertEquals("gold", properties.getUserPropertyModel().properties.get("tier"));
    }
}
