/*
 * A message with four optional fields in protobuf-style wire format. Each setter stores a value
 * and raises its has flag. writeTo and computeSerializedSize emit only flagged fields, in field
 * order 1 to 4. mergeFrom reads tags until input ends and routes known ones to the setters.
 */
package app.core;

import java.io.IOException;

public final class SettingMessage extends MessageBase {
    /**
     * The has flags, not the values, decide whether a field is written. A value assigned straight
     * to a public field without a setter stays unwritten.
     */
    public boolean hasEnabled;
    public boolean hasName;
    public boolean hasTitle;
    public boolean hasNote;
    /**
     * -1 means the size has not been computed. Construction starts it there.
     */
    public int cachedSize;
    /**
     * Unset string fields default to empty text, and enabled defaults to false.
     */
    public String name = "";

    public boolean enabled = false;
       
    public String title = "";

    public String note = "";

    public SettingMessage() {
        cachedSize = -1;
    }

    /**
     * Merges the bytes into a fresh instance through the base class, then casts the result back to
     * this type.
     */
    public static SettingMessage parseFrom(byte[] data) {
        return (SettingMessage) new SettingMessage().mergeFrom(data);
    }

    @Override
    public int getSerializedSize() {
        // Once cachedSize is non-negative, the stored value is returned without recounting.
        // computeSerializedSize is the call that refreshes it.
        if(cachedSize < 0) {
            computeSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public void writeTo(CodedOutput output) throws IOException {
        // Field numbers here must match the tags decoded in mergeFrom.
        if(hasEnabledFlag()) {
            output.writeBool(1, isEnabled());
        }
        if(hasNameFlag()) {
            output.writeString(2, getName());
        }
        if(hasTitleFlag()) {
            output.writeString(3, getTitle());
        }
        if(hasNoteFlag()) {
            output.writeString(4, getNote());
        }
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if(hasEnabledFlag()) {
            size += CodedOutput.computeBoolSize(1, isEnabled());
        }
        if(hasNameFlag()) {
            size += CodedOutput.computeStringSize(2, getName());
        }
        if(hasTitleFlag()) {
            size += CodedOutput.computeStringSize(3, getTitle());
        }
        if(hasNoteFlag()) {
            size += CodedOutput.computeStringSize(4, getNote());
        }
        // Stores the total so that getSerializedSize can reuse it.
        cachedSize = size;
        return size;
    }

    @Override
    public SettingMessage mergeFrom(CodedInput input) {
        // Reads tags until input is exhausted or an unknown field cannot be skipped. Repeated
        // fields overwrite earlier values, because each setter replaces the value.
        do {
            int tag = input.readTag();
            switch(tag) {
                // A zero tag ends the loop and returns this message as it stands.
                case 0: 
                    return this;

                default: 
                    // Unknown tags are skipped. When skipping fails, parsing stops and keeps what
                    // was read so far.
                    if(!skipUnknownField(input, tag)) {
                        return this;
                    }
                    break;

                // Each tag is the field number shifted left three bits, ORed with the wire type.
                // Here 1<<3|0 gives 8 for a varint bool, and 3<<3|2 gives 26 for a
                // length-delimited string.
                case 8: // '\b'
                    setEnabled(input.readBool());
                    break;

                case 18: // '\022'
                    setName(input.readString());
                    break;

                case 26: // '\032'
                    setTitle(input.readString());
                    break;

                case 34: // '"'
                    setNote(input.readString());
                    break;
            }
        } while(true);
    }

    /**
     * Setters return this so calls can be chained. Setting an empty name still marks it present.
     */
    public SettingMessage setName(String value) {
        hasName = true;
        name = value;
        return this;
    }

    public SettingMessage setEnabled(boolean value) {
        hasEnabled = true;
        enabled = value;
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SettingMessage setTitle(String value) {
        hasTitle = true;
        title = value;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasEnabledFlag() {
        return hasEnabled;
    }

    public SettingMessage setNote(String value) {
        hasNote = true;
        note = value;
        return this;
    }

    public String getNote() {
        return note;
    }

    public boolean hasNameFlag() {
        return hasName;
    }

    public boolean hasTitleFlag() {
        return hasTitle;
    }

    public boolean hasNoteFlag() {
        return hasNote;
    }

    

}
