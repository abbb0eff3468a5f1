/*
 * Protobuf-style message with six optional string fields. Each setter marks its field present.
 * writeTo and computeSize handle only present fields, in order from 1 to 6. mergeFrom reads tags
 * until it gets 0 or an unknown field it cannot parse, passing each known tag's string to its
 * setter.
 */
package app.core;

import java.io.IOException;

public final class SerializedMessage extends MessageBase {
  /**
   * Fields default to empty and absent. Presence lives in the hasFieldN flags, so setting "" still
   * makes a field serialize.
   */
  public String field1 = "";
  public boolean hasField1;
  public String field2 = "";
  public boolean hasField2;
  public String field3 = "";
  public boolean hasField3;
  public String field4 = "";
  public boolean hasField4;
  public String field5 = "";
  public boolean hasField5;
  public String field6 = "";
  public boolean hasField6;
  /**
   * -1 means no size has been computed yet; any value of 0 or more is reused by getSerializedSize.
   */
  public int cachedSize = -1;

  public final String getField6() {
    return this.field6;
  }

  public final boolean hasField6() {
    return this.hasField6;
  }

  @Override
  public final int getSerializedSize() {
    // The cache is filled only by computeSize, and setters leave it alone. After a change,
    // getSerializedSize returns the old size until computeSize runs again.
    int size = this.cachedSize;
    if (size < 0) {
      size = computeSize();
    }
    return size;
  }

  @Override
  public final void writeTo(CodedOutput output) throws IOException {
    if (hasField1()) {
      output.writeString(1, getField1());
    }

    if (hasField2()) {
      output.writeString(2, getField2());
    }

    if (hasField3()) {
      output.writeString(3, getField3());
    }

    if (hasField4()) {
      output.writeString(4, getField4());
    }

    if (hasField5()) {
      output.writeString(5, getField5());
    }

    if (hasField6()) {
      output.writeString(6, getField6());
    }

  }

  @Override
  public final int computeSize() {
    int size = 0;
    if (hasField1()) {
      size += CodedOutput.computeStringSize(1, getField1());
    }

    if (hasField2()) {
      size += CodedOutput.computeStringSize(2, getField2());
    }

    if (hasField3()) {
      size += CodedOutput.computeStringSize(3, getField3());
    }

    if (hasField4()) {
      size += CodedOutput.computeStringSize(4, getField4());
    }

    if (hasField5()) {
      size += CodedOutput.computeStringSize(5, getField5());
    }

    if (hasField6()) {
      size += CodedOutput.computeStringSize(6, getField6());
    }

    this.cachedSize = size;
    return size;
  }

  @Override
  public final SerializedMessage mergeFrom(CodedInput input) {
    while (true) {
      // Each tag is the field number shifted left by 3 plus wire type 2 for length-delimited data:
      // field 1 gives 10, field 6 gives 50.
      int tag = input.readTag();
      switch (tag) {
        // Tag 0 marks the end of input and finishes the merge.
        case 0: {
          return this;
        }
        case 10: {
          setField1(input.readString());
          break;
        }
        case 18: {
          setField2(input.readString());
          break;
        }
        case 26: {
          setField3(input.readString());
          break;
        }
        case 34: {
          setField4(input.readString());
          break;
        }
        case 42: {
          setField5(input.readString());
          break;
        }
        case 50: {
          setField6(input.readString());
          break;
        }
        default: {
          // Unknown tags go to parseUnknownField; a false result stops parsing and returns the
          // message as merged so far.
          if (!parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
  }

  /**
   * Setters return this for chaining and overwrite any earlier value, so a repeated tag keeps its
   * last occurrence.
   */
  public SerializedMessage setField1(String value) {
    this.hasField1 = true;
    this.field1 = value;
    return this;
  }

  public String getField1() {
    return field1;
  }

  public boolean hasField1() {
    return hasField1;
  }

  public SerializedMessage setField2(String value) {
    this.hasField2 = true;
    this.field2 = value;
    return this;
  }

  public String getField2() {
    return field2;
  }

  public boolean hasField2() {
    return hasField2;
  }

  public SerializedMessage setField3(String value) {
    this.hasField3 = true;
    this.field3 = value;
    return this;
  }

  public String getField3() {
    return field3;
  }

  public boolean hasField3() {
    return hasField3;
  }

  public SerializedMessage setField4(String value) {
    this.hasField4 = true;
    this.field4 = value;
    return this;
  }

  public String getField4() {
    return field4;
  }

  public boolean hasField4() {
    return hasField4;
  }

  public SerializedMessage setField5(String value) {
    this.hasField5 = true;
    this.field5 = value;
    return this;
  }

  public String getField5() {
    return field5;
  }

  public boolean hasField5() {
    return hasField5;
  }

  public SerializedMessage setField6(String value) {
    this.hasField6 = true;
    this.field6 = value;
    return this;
  }

}
