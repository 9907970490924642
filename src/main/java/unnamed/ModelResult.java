package unnamed;

import java.util.Vector;

/**
 * Represents the parsed result for model lookups.
 */
public final class ModelResult extends BaseResponse {
    /**
     * ModelSelector.run copies the paging fields into PageState to decide on "more".
     */
    public int status;
    public int itemCount;
    public int totalPages;
    public int currentPage;
    public Vector items;
}
