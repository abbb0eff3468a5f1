package app.core;

/**
 * Stand-in for AnimatedPieView's slice data interface (razerdp, not served by any registry; the
 * app's build moved it into app.core under this name): a slice's value, colour and description.
 */
public interface PieInfo {
    double getValue();

    int getColor();

    String getDesc();
}
