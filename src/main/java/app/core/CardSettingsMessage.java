/*
 * Carries eleven optional fields, encodes them as numbered fields through CodedOutput and decodes
 * them through CodedInput. Each field has a has-flag that its setter turns on. writeTo and
 * computeSerializedSize emit or count a field only when its flag is set, so a field left at its
 * default is omitted, while one set explicitly, even to the default, is written. Field numbers 1
 * to 11 follow declaration order and must match across writeTo, computeSerializedSize and the tag
 * cases of mergeFrom. Setters return this so calls can be chained.
 */
package app.core;

import java.io.IOException;

public final class CardSettingsMessage extends MessageBase {
    public boolean hasType;
    public int type = 0;

    public boolean hasTimestamp;
    public long timestamp = 0;

    public boolean hasPackageName;
    public String packageName = "";

    public boolean hasClassName;
    public String className = "";

    public boolean hasTitle;
    public String title = "";

    public boolean hasUrl;
    public String url = "";

    public boolean hasFooter;
    public String footer = "";

    public boolean hasPriority;
    /**
     * Priority defaults to 1 rather than 0, but like every other field it is written only after
     * setPriority raises hasPriority.
     */
    public int priority = 1;

    public boolean hasRetry;
    public int retryCount = 0;

    public boolean hasLevel;
    public int level = 0;

    public boolean hasTag;
    public String tag = "";

    /**
     * Holds -1 until computeSerializedSize runs; after that it holds the size from the latest
     * computation, which no longer matches once fields change.
     */
    public int cachedSize = -1;

    /**
     * Each setter raises its field's flag and stores the value, so setType(0) still causes field 1
     * to be written.
     */
    public CardSettingsMessage setType(int type) {
        this.hasType = true;
        this.type = type;
        return this;
    }

    public boolean hasTypeValue() {
        return hasType;
    }

    public int getType() {
        return type;
    }

    public CardSettingsMessage setTimestamp(long timestamp) {
        this.hasTimestamp = true;
        this.timestamp = timestamp;
        return this;
    }

    public boolean hasTimestampValue() {
        return hasTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public CardSettingsMessage setPackageName(String packageName) {
        this.hasPackageName = true;
        this.packageName = packageName;
        return this;
    }

    public boolean hasPackageNameValue() {
        return hasPackageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public CardSettingsMessage setClassName(String className) {
        this.hasClassName = true;
        this.className = className;
        return this;
    }

    public boolean hasClassNameValue() {
        return hasClassName;
    }

    public String getClassName() {
        return className;
    }

    public CardSettingsMessage setTitle(String title) {
        this.hasTitle = true;
        this.title = title;
        return this;
    }

    public boolean hasTitleValue() {
        return hasTitle;
    }

    public String getTitle() {
        return title;
    }

    public CardSettingsMessage setUrl(String url) {
        this.hasUrl = true;
        this.url = url;
        return this;
    }

    /**
     * clearUrl is the only method that lowers a flag: it returns url to the omitted state with an
     * empty value; other fields stay present once set unless their public flag fields are changed
     * directly.
     */
    public CardSettingsMessage clearUrl() {
        this.hasUrl = false;
        this.url = "";
        return this;
    }

    public boolean hasUrlValue() {
        return hasUrl;
    }

    public String getUrl() {
        return url;
    }

    public CardSettingsMessage setFooter(String footer) {
        this.hasFooter = true;
        this.footer = footer;
        return this;
    }

    public boolean hasFooterValue() {
        return hasFooter;
    }

    public String getFooter() {
        return footer;
    }

    public CardSettingsMessage setPriority(int priority) {
        this.hasPriority = true;
        this.priority = priority;
        return this;
    }

    public boolean hasPriorityValue() {
        return hasPriority;
    }

    public int getPriority() {
        return priority;
    }

    public CardSettingsMessage setRetryCount(int retry) {
        this.hasRetry = true;
        this.retryCount = retry;
        return this;
    }

    public boolean hasRetryValue() {
        return hasRetry;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public CardSettingsMessage setLevel(int level) {
        this.hasLevel = true;
        this.level = level;
        return this;
    }

    public boolean hasLevelValue() {
        return hasLevel;
    }

    public int getLevel() {
        return level;
    }

    public CardSettingsMessage setTag(String tag) {
        this.hasTag = true;
        this.tag = tag;
        return this;
    }

    public boolean hasTagValue() {
        return hasTag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Writes the present fields in field-number order, 1 to 11, passing each field number to its
     * write call; absent fields produce no output.
     */
    @Override
    public void writeTo(CodedOutput output) throws IOException {
        if (hasTypeValue()) {
            output.writeInt(1, getType());
        }
        if (hasTimestampValue()) {
            output.writeLong(2, getTimestamp());
        }
        if (hasPackageNameValue()) {
            output.writeString(3, getPackageName());
        }
        if (hasClassNameValue()) {
            output.writeString(4, getClassName());
        }
        if (hasTitleValue()) {
            output.writeString(5, getTitle());
        }
        if (hasUrlValue()) {
            output.writeString(6, getUrl());
        }
        if (hasFooterValue()) {
            output.writeString(7, getFooter());
        }
        if (hasPriorityValue()) {
            output.writeInt(8, getPriority());
        }
        if (hasRetryValue()) {
            output.writeInt(9, getRetryCount());
        }
        if (hasLevelValue()) {
            output.writeInt(10, getLevel());
        }
        if (hasTagValue()) {
            output.writeString(11, getTag());
        }
    }

    @Override
    public int getSerializedSize() {
        // Recomputes the size on each call so it matches the fields as they are now.
        return computeSerializedSize();
    }

    /**
     * Must count exactly the fields that writeTo writes, with the same numbers and value kinds, or
     * the reported size will not match the bytes written. Example: with only type set to 5, the
     * result is computeIntSize(1, 5) alone.
     */
    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasTypeValue()) {
            size += CodedOutput.computeIntSize(1, getType());
        }
        if (hasTimestampValue()) {
            size += CodedOutput.computeLongSize(2, getTimestamp());
        }
        if (hasPackageNameValue()) {
            size += CodedOutput.computeStringSize(3, getPackageName());
        }
        if (hasClassNameValue()) {
            size += CodedOutput.computeStringSize(4, getClassName());
        }
        if (hasTitleValue()) {
            size += CodedOutput.computeStringSize(5, getTitle());
        }
        if (hasUrlValue()) {
            size += CodedOutput.computeStringSize(6, getUrl());
        }
        if (hasFooterValue()) {
            size += CodedOutput.computeStringSize(7, getFooter());
        }
        if (hasPriorityValue()) {
            size += CodedOutput.computeIntSize(8, getPriority());
        }
        if (hasRetryValue()) {
            size += CodedOutput.computeIntSize(9, getRetryCount());
        }
        if (hasLevelValue()) {
            size += CodedOutput.computeIntSize(10, getLevel());
        }
        if (hasTagValue()) {
            size += CodedOutput.computeStringSize(11, getTag());
        }

        cachedSize = size;
        return size;
    }

    @Override
    public CardSettingsMessage mergeFrom(CodedInput input) {
        // Loops until it reads a 0 tag or an unknown field that parseUnknownField rejects; either
        // way it returns this, keeping the fields read so far.
        while (true) {
            int tag = input.readTag();
            // Merging goes through the setters, so a field that appears twice keeps its last
            // value, and fields absent from the input keep their current values and flags.
            switch (tag) {
                case 0:
                    return this;
                // Unknown tags go to parseUnknownField: true continues the loop and false stops
                // it. The place of default among the cases does not change which case matches.
                default: {
                    if (parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
                }
                // Each case value is the field number times 8 plus a wire code. 0x8 is field 1
                // with code 0 for the int, and 0x10 is field 2 for the long.
                case 0x8: {
                    setType(input.readInt());
                    break;
                }
                case 0x10: {
                    setTimestamp(input.readLong());
                    break;
                }
                // String cases add 2, so 0x1a is 3*8+2 for packageName, up to 0x3a, which is 7*8+2
                // for footer.
                case 0x1a: {
                    setPackageName(input.readString());
                    break;
                }
                case 0x22: {
                    setClassName(input.readString());
                    break;
                }
                case 0x2a: {
                    setTitle(input.readString());
                    break;
                }
                case 0x32: {
                    setUrl(input.readString());
                    break;
                }
                case 0x3a: {
                    setFooter(input.readString());
                    break;
                }
                // 0x40, 0x48 and 0x50 are fields 8, 9 and 10 times 8 with code 0, read as ints.
                case 0x40: {
                    setPriority(input.readInt());
                    break;
                }
                case 0x48: {
                    setRetryCount(input.readInt());
                    break;
                }
                case 0x50: {
                    setLevel(input.readInt());
                    break;
                }
                // 0x5a is 11*8+2, the string tag for field 11.
                case 0x5a: {
                    setTag(input.readString());
                    break;
                }
            }
        }
    }

}
