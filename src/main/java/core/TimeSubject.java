package core;

/** ENGINE-SKELETON */
public class TimeSubject<T> {
}
