package app.core;

import java.util.Map;
import java.util.Objects;

import cn.leancloud.ops.ObjectFieldOperation;

/**
 * Takes back a local field change that could not be saved: only while the field still holds the
 * edited value and its pending operation is still the edit's own, so a later change is kept.
 */
public final class FieldRollback {

    private FieldRollback() {
    }

    /**
     * Puts previousValue back (removes the field when it had none) and replaces the edit's pending
     * operation with restoredOperation (drops it when null). Returns whether anything was taken back.
     */
    public static boolean restore(String fieldName, Object editedValue, Object currentValue,
                                  ObjectFieldOperation editOperation, ObjectFieldOperation restoredOperation,
                                  Object previousValue, Map<String, ObjectFieldOperation> operations,
                                  Map<String, Object> serverData) {
        if (!Objects.equals(editedValue, currentValue) || operations.get(fieldName) != editOperation) {
            return false;
        }
        if (previousValue == null) {
            serverData.remove(fieldName);
        } else {
            serverData.put(fieldName, previousValue);
        }
        if (restoredOperation == null) {
            operations.remove(fieldName);
        } else {
            operations.put(fieldName, restoredOperation);
        }
        return true;
    }
}
