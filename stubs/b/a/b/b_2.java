/*
 * Stand-in for the network ad SDK's native-view options, which no registry serves: the layout to
 * inflate for a native ad and the ids of its parts.
 */
package b.a.b;

public class b_2 {

    int layoutViewResId;
    int adMediaViewResId;
    int adIconViewResId;
    int adChoiceViewResId;
    int adMainImageResId;
    int adChoiceImageResId;
    int adIconImageResId;
    int adHeadlineViewResId;
    int adBodyViewResId;
    int adCallToActionViewResId;
    int adCloseViewResId;

    public b_2 setLayoutViewResId(int resId) {
        layoutViewResId = resId;
        return this;
    }

    public b_2 setAdMediaViewResId(int resId) {
        adMediaViewResId = resId;
        return this;
    }

    public b_2 setAdIconViewResId(int resId) {
        adIconViewResId = resId;
        return this;
    }

    public b_2 setAdChoiceViewResId(int resId) {
        adChoiceViewResId = resId;
        return this;
    }

    public b_2 setAdMainImageResId(int resId) {
        adMainImageResId = resId;
        return this;
    }

    public b_2 setAdChoiceImageResId(int resId) {
        adChoiceImageResId = resId;
        return this;
    }

    public b_2 setAdIconImageResId(int resId) {
        adIconImageResId = resId;
        return this;
    }

    public b_2 setAdHeadlineViewResId(int resId) {
        adHeadlineViewResId = resId;
        return this;
    }

    public b_2 setAdBodyViewResId(int resId) {
        adBodyViewResId = resId;
        return this;
    }

    public b_2 setAdCallToActionViewResId(int resId) {
        adCallToActionViewResId = resId;
        return this;
    }

    public b_2 setAdCloseViewResId(int resId) {
        adCloseViewResId = resId;
        return this;
    }
}
