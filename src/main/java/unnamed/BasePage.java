package unnamed;

/**
 * A page handler that reacts only to what it overrides.
 */
public class BasePage implements PageCallback {
    public void onEnter(PageState state) {
    }

    public void onCommand(Dialog dialog, int command) {
    }

    public void onExecute() {
    }
}
