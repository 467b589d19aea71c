/*
 * Stand-in for the ad network SDK's record of what was shown (obfuscated name kept): the placement
 * code of the ad.
 */
package unnamed;

public class eq {
    private final String mCode;

    public eq(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "eq{code=" + mCode + "}";
    }
}
