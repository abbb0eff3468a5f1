package core;

/** ENGINE-SKELETON */
public class ThrowableFilter {
}
