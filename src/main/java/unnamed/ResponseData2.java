package unnamed;

import java.util.Vector;

/**
 * lists[i] holds the entries for codes[i]; callers index both with the same i.
 */
public final class ResponseData2 extends BaseResponse {
    public int[] codes;
    public int[] ids;
    public Vector[] lists;
}
