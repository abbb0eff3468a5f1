/*
 * Holds a float array with a start index and count, starting empty.
 */
package app.core;

public class FloatSamples {
    public float[] samples;
    public int startIndex;
    public int count;

    public FloatSamples() {
        samples = new float[0];
    }

}
