package unnamed;

/**
 * A tap rectangle; RegionMap tests points against it with inclusive bounds.
 */
public final class HitArea {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
