package unnamed;

/**
 * Accepts a surface request to fill with a surface.
 */
interface SurfaceRequestHandler {
    void attachSurface(SurfaceOrder request);
}
