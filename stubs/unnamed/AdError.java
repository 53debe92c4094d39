/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package unnamed;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
