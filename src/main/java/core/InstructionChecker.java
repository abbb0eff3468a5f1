package core;

/**
 * Marker for the check of instructions sent to the monitor. It holds nothing the monitor reads.
 */
public final class InstructionChecker {
}
