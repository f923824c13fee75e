// Stand-in for androidx.percentlayout (not served on Maven Central): the percent sizes PercentRelativeLayout applies.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    /**
     * Unlike the library's, this holds no margin or aspect-ratio percents.
     */
    public static class PercentLayoutInfo {
        // A fraction of the parent's size; -1 = unset.
        public float widthPercent = -1f;
        public float heightPercent = -1f;
    }
}
