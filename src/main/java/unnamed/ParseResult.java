/*
 * Plain holder for parsed names, values and integer attributes.
 */
package unnamed;

final class ParseResult {        
    public String[] names;
    public String[] values;
    public int kind;
    public int code;
    public int flags;
    public int width;    

    /**
     * Accepts a Validator but keeps nothing from it.
     */
    ParseResult(Validator validator) {
    }
}
