/*
 * Callback that receives each ImageFrame to analyse.
 */
package unnamed;

interface FrameAnalyzer {
    void analyzeImage(ImageFrame frame);
}
