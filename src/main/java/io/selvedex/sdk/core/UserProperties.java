/*
 * Keeps the user's custom properties in memory, restores them from storage under
 * LAST_USER_PROPERTY at construction, and applies queued set and unset commands to them. Each key
 * has '-' replaced with '_' and is then rejected if it is longer than 50 characters or uses
 * anything but lowercase letters, digits, '_' and ':'. If any command actually changed the map, a
 * new random snapshot id is stored in the data registry once at the end, and getUserPropertyModel
 * pairs that id with a copy of the map.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.model.UserPropertyCommand;
import io.selvedex.sdk.domain.model.UserPropertyModel;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.storage.IStorage;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProperties implements IUserPropertySource {

    public IStorage storage;
    public SdkLogger logger;
    public DataRegistry dataRegistry;
    public HashMap<String, Object> properties = new HashMap<>();

    public UserProperties(IStorage storage, SdkLogger logger, DataRegistry dataRegistry) {
        this.storage = storage;
        this.logger = logger;
        this.dataRegistry = dataRegistry;
        // Values come back as whatever JSONObject.get yields, not the original Java objects; a
        // malformed stored string is logged and leaves the map holding only the entries read
        // before the error.
        String json = this.storage.get("LAST_USER_PROPERTY");
        if (json != null) {
            JSONObject object;
            try {
                object = new JSONObject(json);
                for (Iterator it = object.keys(); it.hasNext(); ) {
                    String key = (String) it.next().toString();
                    Object value = object.get(key);
                    this.properties.put(key, value);
                }
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
    }

    /**
     * Returns true when at least one command changed the map; the queue is drained by polling, so
     * calling again with the same command object changes nothing and returns false.
     */
    public Boolean applyCommands(UserPropertyCommand commands) {

        Boolean isSnapshotIdUpdateNeeded = false;
        Queue<UserPropertyCommand.CommandUnit> queue = commands.units;
        while (!queue.isEmpty()) {
            Queue<UserPropertyCommand.CommandUnit> cq = queue;
            UserPropertyCommand.CommandUnit commandUnit = cq.poll();
            // key determine
            if (commandUnit == null) {
                AbxLog.w("commandUnit is null", true);
                continue;
            } else {
                if (CommonUtils.isNullOrEmpty(commandUnit.key)) {
                    this.logger.warn(String.format("UserProperty Key 에는 빈값이나 null을 사용할 수 없습니다. 호출은 무시됩니다. Input key : %s", commandUnit.key));
                } else {
                    // The replacement happens before the length and pattern checks, so "user-id"
                    // is stored as "user_id"; the changed key also stays on the command unit.
                    if (commandUnit.key.contains("-")) {
                        this.logger.warn(String.format("UserProperty Key 에는 \"-\"를 사용할 수 없습니다. \"_\"으로 대체하여 저장하겠습니다. Input key : %s", commandUnit.key));
                        commandUnit.key = commandUnit.key.replace('-', '_');
                    }
                    if (commandUnit.key.length() > 50) {
                        this.logger.warn(String.format("UserProperty Key 는 50자를 넘을 수 없습니다. 호출은 무시됩니다. Input key : %s", commandUnit.key));
                    } else if (!Pattern.matches("^[a-z0-9_:]*$", commandUnit.key)) {
                        this.logger.warn(String.format("UserProperty Key 는 소문자 알파벳과 숫자만 사용할 수 있습니다. 호출은 무시됩니다. Input key : %s", commandUnit.key));
                    } else {
                        // operation determine
                        switch (commandUnit.operation) {
                            case SET: {
                                // Setting the same value again does not count as a change; a
                                // stored null value is compared without being dereferenced.
                                if (this.properties.containsKey(commandUnit.key) == false || (this.properties.get(commandUnit.key) == null ? commandUnit.value != null : this.properties.get(commandUnit.key).equals(commandUnit.value) == false)) {
                                    isSnapshotIdUpdateNeeded = true;
                                    this.properties.put(commandUnit.key, commandUnit.value);
                                }
                                break;
                            }
                            // Removing a key that is not present is not a change, so it does not
                            // trigger a new snapshot id.
                            case UNSET: {
                                if (this.properties.containsKey(commandUnit.key)) {
                                    isSnapshotIdUpdateNeeded = true;
                                    this.properties.remove(commandUnit.key);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Save LastUserProperty to storage
            try {
                // Storage is rewritten after each non-null unit, including rejected ones; a null
                // unit jumps past this through continue.
                this.storage.put("LAST_USER_PROPERTY", this.getUserPropertyModel().getJson().toString());
            } catch (JSONException e) {
                this.logger.error(e.toString());
            }
        }
        // Example: setting "level" to 3 when it already holds an equal value leaves the flag
        // false, so no new snapshot id is written.
        if (isSnapshotIdUpdateNeeded) {
            saveSnapshotId();
        }
        return isSnapshotIdUpdateNeeded;
    }

    /**
     * Each call stores a fresh random UUID, so the id changes on every effective update rather
     * than reflecting the content.
     */
    public final void saveSnapshotId() {
        dataRegistry.put(new DataRegistryItem(DataRegistryKey.STRING_USER_SNAPSHOT_ID, UUID.randomUUID().toString(), 5, UserProperties.class.getName(), true));
    }

    @Override
    public UserPropertyModel getUserPropertyModel() {

        // Copying key by key means callers cannot alter this map through the model; the values
        // themselves are shared, not cloned.
        HashMap<String, Object> copiedHashMap = new HashMap<>();
        for (String key : this.properties.keySet()) {
            copiedHashMap.put(key, this.properties.get(key));
        }
        // The snapshot id is null when the registry holds none.
        return new UserPropertyModel(dataRegistry.getString(DataRegistryKey.STRING_USER_SNAPSHOT_ID, (String) null), copiedHashMap);
    }
}
