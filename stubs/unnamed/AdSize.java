/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

public class AdSize {

    /** The 320 x 50 banner. */
    public static final AdSize i = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
