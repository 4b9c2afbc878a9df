package toast;

/** The kinds of the app's custom toast, each with its own colours. */
public enum ToastType {
    INFO, SUCCESS, FAIL
}
