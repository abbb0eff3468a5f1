/*
 * Builds a small flag value and turns ThriftMessage objects into bytes and back.
 */
package app.core;

import android.content.Context;

public class ThriftCodec {

    public static short computeFlags(Context context, AccountInfo user) {
        // Sums the StatusResolver value, 4 for a primary match and 8 for a secondary match.
        // Example: value 1 with only the primary match gives 1 + 4 = 5.
        short flags = 0;

        flags += (short) StatusResolver.resolve(context, user.appId).getValue();

        flags += (DeviceEnvironment.matchesPrimary(context) ? 4 : 0);
        flags += (DeviceEnvironment.matchesSecondary(context) ? 8 : 0);
        return flags;
    }

    public static <T extends ThriftMessage<T, ?>> void deserialize(T sync, byte[] buffer) throws WriteException {
        // A null buffer fails with WriteException; an empty array is passed on.
        if (buffer == null) {
            throw new WriteException("the message byte is empty.");
        }

        BinaryProtocol.Factory header = new BinaryProtocol.Factory(true, true, buffer.length);
        new MessageSink(header).write(sync, buffer);
    }

    public static <T extends ThriftMessage<T, ?>> byte[] serialize(T sync) {
        if (sync == null) {
            // A null message gives null. So does a WriteException, after it is logged.
            return null;
        }
        try {
            return new MessageSerializer(new DefaultProtocol.Factory()).serialize(sync);
        } catch (WriteException e) {
            AppLog.warn("convertThriftObjectToBytes catch TException.", e);
        }
        return null;
    }

}
