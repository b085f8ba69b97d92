/*
 * Two integer style identifier constants kept in one final holder class.
 */
package quiz;

public final class StyleIds {
    public static final int firstStyleId = 2131952010;
    public static final int secondStyleId = 2131952034;
}
