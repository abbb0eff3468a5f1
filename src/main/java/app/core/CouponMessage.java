/*
 * Holds a message with a name string, a token string and a nested DetailMessage, each paired with
 * a presence flag that its setter sets. mergeFrom reads tagged fields until tag 0 or until
 * parseUnknownField returns false. writeTo emits only flagged fields, in field order 1 to 3, and
 * computeSerializedSize sums the same fields and stores the total in cachedSize for
 * getSerializedSize.
 */
package app.core;

import java.io.IOException;

public final class CouponMessage extends MessageBase {
    public boolean hasName;
    public boolean hasToken;
    public boolean hasDetail;
    public String name = "";
    public String token = "";
    public DetailMessage detail = null;
    /**
     * -1 marks the size as not yet computed; getSerializedSize computes it on its first call and
     * then returns the stored value.
     */
    public int cachedSize = -1;

    public CouponMessage setName(String value) {
        this.hasName = true;
        this.name = value;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasName() {
        return this.hasName;
    }

    public CouponMessage setToken(String value) {
        this.hasToken = true;
        this.token = value;
        return this;
    }

    public String getToken() {
        return this.token;
    }

    public boolean hasToken() {
        return this.hasToken;
    }

    public CouponMessage setDetail(DetailMessage value) {
        // Only detail rejects null; setName and setToken store whatever they are given and still
        // set their flags.
        if (value == null) throw new NullPointerException();
        this.hasDetail = true;
        this.detail = value;
        return this;
    }

    public DetailMessage getDetail() {
        return this.detail;
    }

    public boolean hasDetail() {
        return this.hasDetail;
    }

    @Override
    public CouponMessage mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A zero tag marks the end of the input.
                case 0:
                    return this;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Each tag is the field number shifted left three bits, ORed with wire type 2
                // (length-delimited): 10 is field 1, 18 is field 2 and 26 is field 3.
                case 10:
                    setName(input.readString());
                    break;
                case 18:
                    setToken(input.readString());
                    break;
                case 26:
                    // A repeated field 3 replaces detail with a freshly read message instead of
                    // merging into the old one; a repeated name or token likewise keeps the last
                    // value.
                    DetailMessage detail = new DetailMessage();
                    input.readMessage(detail);
                    setDetail(detail);
                    break;
            }
        }
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        if (hasName()) {
            output.writeString(1, getName());
        }
        if (hasToken()) {
            output.writeString(2, getToken());
        }
        if (hasDetail()) {
            output.writeMessage(3, getDetail());
        }
    }

    @Override
    public int getSerializedSize() {
        if (cachedSize < 0) computeSerializedSize();
        return cachedSize;
    }

    public static CouponMessage parseFrom(byte[] data) {
        return (CouponMessage) new CouponMessage().mergeFromBytes(data);
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasName()) {
            size += CodedOutput.computeStringSize(1, getName());
        }
        if (hasToken()) {
            size += CodedOutput.computeStringSize(2, getToken());
        }
        if (hasDetail()) {
            size += CodedOutput.computeMessageSize(3, getDetail());
        }
        cachedSize = size;
        return size;
    }
}
