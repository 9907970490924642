package unnamed;

/**
 * Common base of the reply holders.
 */
public class BaseResponse {
}
