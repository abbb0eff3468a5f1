package androidx.databinding;

/**
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler normally
 * generates for each app (databinding-runtime does not ship it). The app declares no binding
 * adapters that need instances, so it stays empty.
 */
public interface DataBindingComponent {
}
