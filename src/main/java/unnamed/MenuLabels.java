package unnamed;

/**
 * Plain holder of text fields with no logic. Each field starts null.
 */
public final class MenuLabels {

    public String hint;

    public String title;

    public String subtitle;

    public String iconName;

    public String target;

}
