/*
 * Abstract protocol bound to one Transport that declares write and read operations for single
 * values (byte, 16/32/64-bit integers, bool, double, string, binary) and begin/end markers for
 * messages, structs, fields, maps, lists and sets. It only stores the transport; subclasses choose
 * the byte encoding and how each marker is framed. Write operations may throw TransportException,
 * while read operations declare WriteException instead.
 */
package app.core;

import java.nio.ByteBuffer;

/**
 * Base class for protocols that read and write values over a {@link Transport}.
 */

public abstract class StreamWriter {

    /**
     * Public and not final, so callers can swap the transport after construction; the base class
     * itself never reads it.
     */
    public Transport trans;

    public StreamWriter(Transport trans) {
        this.trans = trans;
    }

    /* Does nothing by default. */
    public void reset() {
    }

    /**
     * Each typed write declares TransportException, unlike the marker ends such as writeStructEnd,
     * which declare no checked exception.
     */
    public abstract void writeByte(byte b) throws TransportException;

    public abstract void writeI16(short i16) throws TransportException;

    public abstract void writeI32(int i32) throws TransportException;

    public abstract void writeI64(long i64) throws TransportException;

    public abstract void writeStructBegin(StructInfo struct);

    public abstract void writeStructEnd();

    public abstract void writeFieldBegin(FieldInfo field) throws TransportException;

    public abstract void writeFieldEnd();

    /**
     * Declares no checked exception, unlike writeFieldBegin.
     */
    public abstract void writeFieldStop();

    public abstract void writeMapBegin(MapInfo map) throws TransportException;

    public abstract void writeMapEnd();

    public abstract void writeListEnd();

    public abstract void writeSetEnd();

    public abstract void finishWrite();

    public abstract void writeBinary(ByteBuffer buf) throws TransportException;

    /**
     * Read operations declare WriteException, not the TransportException used on the write side.
     */
    public abstract boolean readBool() throws WriteException;

    public abstract byte readByte() throws WriteException;

    public abstract short readI16() throws WriteException;

    public abstract int readI32() throws WriteException;

    public abstract long readI64() throws WriteException;

    public abstract double readDouble() throws WriteException;

    public abstract String readString() throws WriteException;

    public abstract ByteBuffer readBinary() throws WriteException;

    public abstract StructInfo readStructBegin();

    public abstract void readStructEnd();

    public abstract FieldInfo readFieldBegin() throws WriteException;

    public abstract MapInfo readMapBegin() throws WriteException;

    public abstract ListInfo readListBegin() throws WriteException;

    public abstract SetInfo readSetBegin() throws WriteException;

    public abstract void writeMessageEnd() throws TransportException;

    public abstract void readMessageEnd();

    public abstract void writeListBegin(ListInfo list) throws TransportException;

    public abstract void writeString(String str) throws WriteException;

    public abstract void writeBool(boolean b) throws TransportException;

}
