package constants;

/** Server category ids that open a screen of their own. */
public interface CategoryIds {
    int[] fullMockIds = {7, 8, 9, 10};
    int[] translatorIds = {387, 388, 389};
    int[] multipleUpdateIds = {553};
}
