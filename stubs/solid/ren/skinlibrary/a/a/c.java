/*
 * Stand-in for the skin library's attribute base class, which no registry serves: one binding of a
 * view to a resource, written from the app's subclasses (base/skin/**).
 */
package solid.ren.skinlibrary.a.a;

import android.view.View;

/**
 * A skin attribute. The instance registered with c_2.addSupportAttr (or built into SkinViews) is a
 * prototype: every dynamicAddView binds its own copy, with the view, the resource id and the
 * resource type filled in.
 */
public abstract class c implements Cloneable {

    /**
     * The resource id given to dynamicAddView.
     */
    protected int b;

    /**
     * The resource type of b, e.g. "color", "drawable" or "mipmap".
     */
    private String resourceType;

    private View boundView;

    private String boundName;

    public c() {
    }

    /**
     * Applies the current skin's value of resource b to the view.
     */
    protected abstract void a(View view);

    /**
     * True when resource b is a drawable or a mipmap.
     */
    protected boolean a() {
        return "drawable".equals(resourceType) || "mipmap".equals(resourceType);
    }

    /**
     * True when resource b is a color.
     */
    protected boolean b() {
        return "color".equals(resourceType);
    }

    /**
     * A copy of this prototype bound to one view.
     */
    c bind(View view, String attrName, int resId, String type) {
        c copy;
        try {
            copy = (c) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.boundView = view;
        copy.boundName = attrName;
        copy.b = resId;
        copy.resourceType = type;
        return copy;
    }

    boolean isBoundTo(View view, String attrName) {
        return boundView == view && boundName.equals(attrName);
    }

    void apply() {
        a(boundView);
    }
}
