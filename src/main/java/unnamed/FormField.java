package unnamed;

/**
 * One field of a server-defined form: its name, kind (2 = input), key, input type (1 = digits)
 * and maximum length.
 */
public final class FormField {
    public String name;
    public int kind;
    public String key;
    public int inputType;
    public int maxLength;
}
