package app.core;

/**
 * Posted after the simple-mode user card started a sign-in.
 */
public class RefreshEvent3 {
}
