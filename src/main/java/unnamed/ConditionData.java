package unnamed;

/**
 * A server-defined form or card type: its name, its code and its fields.
 */
public final class ConditionData {
    public String name;
    public String code;
    public FormField[] items;
}
