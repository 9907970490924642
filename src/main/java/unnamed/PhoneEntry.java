/*
 * Holds the name, type and number of one phone-list entry as plain strings; parseDetailedResult in
 * NetworkGateway creates one for each three-field group it reads.
 */
package unnamed;

/**
 * Simple DTO representing a phone number entry.
 */
public final class PhoneEntry {

    private String name;
    private String type;
    private String number;

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String n) {
        this.name = n;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String t) {
        this.type = t;
    }
}
