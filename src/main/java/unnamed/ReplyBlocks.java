/*
 * Response holder: codes[i] tags the Vector in lists[i].
 */
package unnamed;

import java.util.Vector;

public final class ReplyBlocks extends BaseResponse {
    public int[] codes;
    public int[] itemCounts;
    public Vector[] lists;
}
