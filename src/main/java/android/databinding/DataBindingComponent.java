package android.databinding;

/**
 * The data binding component of this app: its bindings use only static binding adapters, so it
 * hands out none.
 */
public interface DataBindingComponent {
}
