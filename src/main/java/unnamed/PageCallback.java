package unnamed;

/**
 * Basic callback interface for pages.
 */
public interface PageCallback {
    /**
     * onEnter runs on page entry; onCommand gets the dialog and the chosen command id.
     */
    void onEnter(PageState state);
    void onCommand(Dialog dialog, int command);
    void onExecute();
}
